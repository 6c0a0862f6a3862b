/*
 * Wraps one CenterH5Bean of personal center page URLs in appPageUrl; the getter returns null until
 * set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.CenterH5Bean;

/**
 * 
 * 获取个人中心的h5链接Entry 获取用户中心h5
 * 
 */
public class CenterH5Entry extends BaseEntry
{
	private CenterH5Bean appPageUrl;

	public CenterH5Bean getAppPageUrl()
	{
		return appPageUrl;
	}

	public void setAppPageUrl( CenterH5Bean appPageUrl )
	{
		this.appPageUrl = appPageUrl;
	}

}
