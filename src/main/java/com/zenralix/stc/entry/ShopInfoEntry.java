/*
 * Holds a ShopInfoSimpleBean array in appCarStores; it is null until set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.ShopInfoSimpleBean;

/**
 * 商铺实体bean
 * 
 */
public class ShopInfoEntry extends BaseEntry
{
	/**
	 * Package-private, so classes in the entry package can also reach the array directly,
	 * bypassing the accessors.
	 */
	ShopInfoSimpleBean[] appCarStores;

	public ShopInfoSimpleBean[] getAppCarStores()
	{
		return appCarStores;
	}

	public void setAppCarStores( ShopInfoSimpleBean[] appCarStores )
	{
		this.appCarStores = appCarStores;
	}
}
