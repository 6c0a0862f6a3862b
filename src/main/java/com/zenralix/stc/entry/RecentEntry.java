/*
 * Holds the RecentBean array appBrowseLogs, which is null until set; the getter returns that same
 * array instance.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.RecentBean;

/**
 * 
 * 最近查看实体类
 * 
 */
public class RecentEntry extends BaseEntry
{
	private RecentBean[] appBrowseLogs = null;

	public RecentBean[] getAppBrowseLogs()
	{
		return appBrowseLogs;
	}

	public void setAppBrowseLogs( RecentBean[] appBrowseLogs )
	{
		this.appBrowseLogs = appBrowseLogs;
	}

}
