/*
 * Thin service that saves search history entries through a SearchDao.
 */
package com.zenralix.stc.db.service;

import android.content.Context;

import com.zenralix.stc.db.dao.SearchDao;
import com.zenralix.stc.db.model.SearchHistoryModel;

public class SearchService
{
	/**
	 * Assigned once in the constructor; every call goes through this one DAO.
	 */
	private SearchDao searchDao = null;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public SearchService( Context mContext )
	{
		searchDao = new SearchDao(mContext);
	}

	/**
	 * 添加历史搜索<br>
	 * 
	 * @param sh
	 *            SearchHistoryModel
	 */
	public long addSuer( SearchHistoryModel sh )
	{
		// Returns the DAO's insert result unchanged.
		return searchDao.insert(sh);
	}
}
