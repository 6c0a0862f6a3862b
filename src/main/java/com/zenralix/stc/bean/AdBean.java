package com.zenralix.stc.bean;

/**
 * 首页广告：图片地址与点击链接
 */
public class AdBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String image;
	private String link;

	public String getImage()
	{
		return image;
	}

	public String getLink()
	{
		return link;
	}
}
