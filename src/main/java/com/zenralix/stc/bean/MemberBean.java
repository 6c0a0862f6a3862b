/*
 * Read-only data for the logged-in member. It holds identity, the access token, the point total
 * and the avatar, plus counts of reviews, favourite stores, new messages and consultations. No
 * setters exist here, so every field keeps whatever it was given when the object was filled.
 */
package com.zenralix.stc.bean;

/**
 * 登录会员信息
 */
public class MemberBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String username;
	/** 令牌 */
	private String accessToken;
	private String nickname;
	private String phone;
	/** 积分 */
	private long point;
	private String headPortrait;
	/**
	 * These four counts are whole numbers with no range check here.
	 */
	private int reviewNum;
	private int favoriteCarStoreNum;
	private int newMessageNum;
	private int consultationNum;
	/** 今天是否已签到 */
	private boolean isSign;

	public String getUsername()
	{
		return username;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getPhone()
	{
		return phone;
	}

	public long getPoint()
	{
		return point;
	}

	public String getHeadPortrait()
	{
		return headPortrait;
	}

	public int getReviewNum()
	{
		return reviewNum;
	}

	public int getFavoriteCarStoreNum()
	{
		return favoriteCarStoreNum;
	}

	public int getNewMessageNum()
	{
		return newMessageNum;
	}

	public int getConsultationNum()
	{
		return consultationNum;
	}

	/**
	 * Returns the sign-in flag for today; the getter is named getIsSign.
	 */
	public boolean getIsSign()
	{
		return isSign;
	}
}
