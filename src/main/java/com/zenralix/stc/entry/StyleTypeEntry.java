/*
 * Holds an OptionsBean array in options; it is null until setOptions is called.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.OptionsBean;

/**
 * 
 * 车型的实体类
 * 
 */
public class StyleTypeEntry extends BaseEntry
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
