/*
 * Data access object for SearchHistoryModel records. Each instance builds its own DBHelper from
 * the given context and passes it to AbDBDaoImpl.
 */
package com.zenralix.stc.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zenralix.stc.db.DBHelper;
import com.zenralix.stc.db.model.SearchHistoryModel;

/**
 * 功能描述：搜索历史的数据访问<br>
 * 访问本地数据库，增删改查此bean时调用
 */
public class SearchDao extends AbDBDaoImpl<SearchHistoryModel>
{
	public SearchDao( Context context )
	{
		super(new DBHelper(context), SearchHistoryModel.class);
	}
}
