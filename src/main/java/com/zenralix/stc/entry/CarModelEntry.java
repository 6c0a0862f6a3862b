/*
 * Wraps a single AppCarModelBean, which starts null and stays null until setAppCarModel is called.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.AppCarModelBean;

/**
 * 
 * 车型实体类
 * 
 */
public class CarModelEntry extends BaseEntry
{
	private AppCarModelBean appCarModel = null;

	public AppCarModelBean getAppCarModel()
	{
		return appCarModel;
	}

	public void setAppCarModel( AppCarModelBean appCarModel )
	{
		this.appCarModel = appCarModel;
	}
}
