/*
 * Wraps a ShopInfoSimpleBean for the recently viewed list by copying its fields into the
 * superclass, and adds a reference to the SlideView row that shows it.
 */
package com.zenralix.stc.bean;

import com.zenralix.stc.view.SlideView;

/**
 * [最近查看]的bean
 * 
 */
public class LookRecentBean extends ShopInfoSimpleBean
{
	/**
	 * Public as well as exposed through accessors, so adapters can assign it directly.
	 */
	public SlideView slideView;

	public LookRecentBean( ShopInfoSimpleBean infoSimpleBean )
	{
		// Copies eleven fields positionally, so their order must match the superclass constructor;
		// a null argument throws NullPointerException.
		super(infoSimpleBean.getId(), infoSimpleBean.getName(), infoSimpleBean.getImage(), infoSimpleBean.getRecommen(), infoSimpleBean.getPriceDesc(), infoSimpleBean.getStarLevel(), infoSimpleBean.getPhone(), infoSimpleBean.getAddress(), infoSimpleBean.getDistance(), infoSimpleBean.getDetailPath(), infoSimpleBean.getAddressPath());
	}

	public SlideView getSlideView()
	{
		return slideView;
	}

	public void setSlideView( SlideView slideView )
	{
		this.slideView = slideView;
	}
}
