/*
 * Serializable holder for a car model's name and three option lists (styles, displacements and
 * production years), each an OptionsBean array. The arrays start null, so callers must check them
 * before iterating.
 */
package com.zenralix.stc.bean;

public class AppCarModelBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty rather than null, so getName() is non-null unless setName(null) is called.
	 */
	private String name = "";
	/** 车型风格 */
	private OptionsBean[] carModelStyles = null;
	/** 车型排量 */
	private OptionsBean[] carModelDisplacements = null;
	/** 车型年份 */
	private OptionsBean[] carModelProductYears = null;

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public OptionsBean[] getCarModelStyles()
	{
		return carModelStyles;
	}

	public void setCarModelStyles( OptionsBean[] carModelStyles )
	{
		this.carModelStyles = carModelStyles;
	}

	public OptionsBean[] getCarModelDisplacements()
	{
		return carModelDisplacements;
	}

	public void setCarModelDisplacements( OptionsBean[] carModelDisplacements )
	{
		this.carModelDisplacements = carModelDisplacements;
	}

	public OptionsBean[] getCarModelProductYears()
	{
		return carModelProductYears;
	}

	public void setCarModelProductYears( OptionsBean[] carModelProductYears )
	{
		this.carModelProductYears = carModelProductYears;
	}
}
