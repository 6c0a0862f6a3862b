/*
 * Holds the memberPoint value as a long, which reads 0 until set.
 */
package com.zenralix.stc.entry;

/**
 * 签到实体bean
 * 
 */
public class SignEntry extends BaseEntry
{
	private long memberPoint = 0;

	public long getMemberPoint()
	{
		return memberPoint;
	}

	public void setMemberPoint( long memberPoint )
	{
		this.memberPoint = memberPoint;
	}

}
