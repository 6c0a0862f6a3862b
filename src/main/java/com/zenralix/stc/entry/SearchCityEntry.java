/*
 * Holds an OptionsBean array in options; the field has no initializer, so it reads null until set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.OptionsBean;

/**
 * 
 * 搜索城市的实体类
 * 
 */
public class SearchCityEntry extends BaseEntry
{
	private OptionsBean[] options;

	public OptionsBean[] getOptions()
	{
		return options;
	}

	public void setOptions( OptionsBean[] options )
	{
		this.options = options;
	}

}
