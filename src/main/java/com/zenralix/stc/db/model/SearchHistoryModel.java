/*
 * One search record. The one-argument constructor stamps the current time in milliseconds, while
 * the no-argument one leaves keyword null and time 0.
 */
package com.zenralix.stc.db.model;

/**
 * 搜索历史（表 SearchHistoryModel）
 */
public class SearchHistoryModel
{
	private int _id;
	/** 搜索关键字 */
	private String keyword;
	/** 搜索时间（毫秒） */
	private long time;

	public SearchHistoryModel()
	{
	}

	public SearchHistoryModel( String keyword )
	{
		this.keyword = keyword;
		this.time = System.currentTimeMillis();
	}
}
