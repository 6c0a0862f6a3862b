/*
 * Holds the personal center's page URLs as plain strings. It extends no class and implements
 * nothing, so, unlike the BaseBean subclasses, it is not Serializable. The documented fields
 * default to empty strings. addKeepCarUrl, favoriteUrl and addConsultationUrl have no initializer,
 * so their getters return null until set.
 */
package com.zenralix.stc.bean;

public class CenterH5Bean
{
	/** 养车预约 */
	private String keepCarUrl = "";

	/**
	 * No initializer, so this stays null until setAddKeepCarUrl runs, while keepCarUrl starts as
	 * an empty string.
	 */
	private String addKeepCarUrl;
	/** 养车资讯 */
	private String keepCarRemindUrl = "";
	/** 维修商测评 */
	private String reviewUrl = "";

	/** 咨询我们 */
	private String consultationUrl = "";

	/** 关于我们 */
	private String aboutUsUrl = "";

	/**
	 * Also has no initializer, like addConsultationUrl below; both read as null until set.
	 */
	private String favoriteUrl;

	private String addConsultationUrl;

	public String getKeepCarUrl()
	{
		return keepCarUrl;
	}

	public void setKeepCarUrl( String keepCarUrl )
	{
		this.keepCarUrl = keepCarUrl;
	}

	public String getKeepCarRemindUrl()
	{
		return keepCarRemindUrl;
	}

	public void setKeepCarRemindUrl( String keepCarRemindUrl )
	{
		this.keepCarRemindUrl = keepCarRemindUrl;
	}

	public String getReviewUrl()
	{
		return reviewUrl;
	}

	public void setReviewUrl( String reviewUrl )
	{
		this.reviewUrl = reviewUrl;
	}

	public String getConsultationUrl()
	{
		return consultationUrl;
	}

	public void setConsultationUrl( String consultationUrl )
	{
		this.consultationUrl = consultationUrl;
	}

	public String getAboutUsUrl()
	{
		return aboutUsUrl;
	}

	public void setAboutUsUrl( String aboutUsUrl )
	{
		this.aboutUsUrl = aboutUsUrl;
	}

	public String getFavoriteUrl()
	{
		return favoriteUrl;
	}

	public void setFavoriteUrl( String favoriteUrl )
	{
		this.favoriteUrl = favoriteUrl;
	}

	public String getAddKeepCarUrl()
	{
		return addKeepCarUrl;
	}

	public void setAddKeepCarUrl( String addKeepCarUrl )
	{
		this.addKeepCarUrl = addKeepCarUrl;
	}

	public String getAddConsultationUrl()
	{
		return addConsultationUrl;
	}

	public void setAddConsultationUrl( String addConsultationUrl )
	{
		this.addConsultationUrl = addConsultationUrl;
	}
}
