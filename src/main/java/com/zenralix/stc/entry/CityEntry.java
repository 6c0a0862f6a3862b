/*
 * Holds an AreaBean array; the C-style bracket declaration gives the same type as AreaBean[].
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.AreaBean;

/**
 * 
 * 城市实体类
 * 
 */
public class CityEntry extends BaseEntry
{

	private AreaBean appAreas[];

	public AreaBean[] getAppAreas()
	{
		return appAreas;
	}

	public void setAppAreas( AreaBean[] appAreas )
	{
		this.appAreas = appAreas;
	}
}
