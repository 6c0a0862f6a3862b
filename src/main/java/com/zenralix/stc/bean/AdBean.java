/*
 * Carries one banner image address, which AdvAdapter loads into a page.
 */
package com.zenralix.stc.bean;

/**
 * 首页广告：图片地址
 */
public class AdBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String image;

	public String getImage()
	{
		return image;
	}
}
