/*
 * Wraps a single MemberBean in appMember; the getter returns null until setAppMember is called.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.MemberBean;

/**
 * 个人信息实体
 * 
 */
public class AppMemberEntry extends BaseEntry
{
	private MemberBean appMember;

	public MemberBean getAppMember()
	{
		return appMember;
	}

	public void setAppMember( MemberBean appMember )
	{
		this.appMember = appMember;
	}

}
