/*
 * Wraps one UserInfoBean in appMemberProfile; the getter returns null until setAppMemberProfile is
 * called.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.UserInfoBean;

/**
 * 用户信息实体
 * 
 */
public class UserInfoEntry extends BaseEntry
{
	private UserInfoBean appMemberProfile;

	public UserInfoBean getAppMemberProfile()
	{
		return appMemberProfile;
	}

	public void setAppMemberProfile( UserInfoBean appMemberProfile )
	{
		this.appMemberProfile = appMemberProfile;
	}

}
