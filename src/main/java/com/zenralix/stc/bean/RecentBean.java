/*
 * A browsing-history entry whose own id is separate from the id of the store it points to.
 */
package com.zenralix.stc.bean;

/**
 * 最近浏览记录：记录id与所浏览的车店
 */
public class RecentBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private long id;
	private ShopInfoSimpleBean appCarStore;

	public long getId()
	{
		return id;
	}

	public ShopInfoSimpleBean getAppCarStore()
	{
		return appCarStore;
	}
}
