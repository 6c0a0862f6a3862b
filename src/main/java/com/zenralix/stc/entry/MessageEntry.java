/*
 * Holds SysMessBean messages and a separate total count.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.SysMessBean;

/**
 * 系统消息实体类
 * 
 */
public class MessageEntry extends BaseEntry
{
	/**
	 * Kept apart from the array, so its value need not match appMessages.length; it reads 0 until
	 * set.
	 */
	private int total = 0;
	private SysMessBean[] appMessages = null;

	public int getTotal()
	{
		return total;
	}

	public void setTotal( int total )
	{
		this.total = total;
	}

	public SysMessBean[] getAppMessages()
	{
		return appMessages;
	}

	public void setAppMessages( SysMessBean[] appMessages )
	{
		this.appMessages = appMessages;
	}
}
