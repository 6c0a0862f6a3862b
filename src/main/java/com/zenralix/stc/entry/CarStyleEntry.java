/*
 * Holds a CarStyleBean array in a field named carBrands; it is null until set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.CarStyleBean;

/**
 * 车型bean实体类
 * 
 */
public class CarStyleEntry extends BaseEntry
{
	private CarStyleBean[] carBrands;

	public CarStyleBean[] getCarBrands()
	{
		return carBrands;
	}

	public void setCarBrands( CarStyleBean[] carBrands )
	{
		this.carBrands = carBrands;
	}

}
