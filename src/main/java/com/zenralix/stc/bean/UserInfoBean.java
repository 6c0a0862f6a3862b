/*
 * An editable user profile: every field has a getter and setter, so a screen can fill it once and
 * change fields one at a time. Sex, birth and the purchase date are all held as text, not as
 * numbers or dates.
 */
package com.zenralix.stc.bean;

/**
 * 用户资料（头像、昵称、性别、生日、车型、购车日期）
 */
public class UserInfoBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String headPortrait;
	private String nickname;
	/** 0 男，1 女 */
	private String sex;
	private String birth;
	/**
	 * The model's id and its display name are separate fields, so set both together to keep them
	 * in step.
	 */
	private String carModelId;
	private String carModelName;
	private String buyCarDate;

	public String getHeadPortrait()
	{
		return headPortrait;
	}

	public void setHeadPortrait( String headPortrait )
	{
		this.headPortrait = headPortrait;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname( String nickname )
	{
		this.nickname = nickname;
	}

	public String getSex()
	{
		return sex;
	}

	public void setSex( String sex )
	{
		this.sex = sex;
	}

	public String getBirth()
	{
		return birth;
	}

	public void setBirth( String birth )
	{
		this.birth = birth;
	}

	public String getCarModelId()
	{
		return carModelId;
	}

	public void setCarModelId( String carModelId )
	{
		this.carModelId = carModelId;
	}

	public String getCarModelName()
	{
		return carModelName;
	}

	public void setCarModelName( String carModelName )
	{
		this.carModelName = carModelName;
	}

	public String getBuyCarDate()
	{
		return buyCarDate;
	}

	public void setBuyCarDate( String buyCarDate )
	{
		this.buyCarDate = buyCarDate;
	}
}
