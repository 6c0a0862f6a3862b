/*
 * Wraps one VersionBean in appVersion, so the version fields are reached through getAppVersion,
 * which returns null until set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.VersionBean;

/**
 * 
 * 获取版本实体类
 * 
 */
public class VersionEntry extends BaseEntry
{
	private VersionBean appVersion;

	public VersionBean getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion( VersionBean appVersion )
	{
		this.appVersion = appVersion;
	}

}
