/*
 * Holds an OptionsBean array in options, explicitly initialised to null until setOptions runs.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.OptionsBean;

/***
 * 得到分类的实体类
 * 
 * 
 */
public class ClassEntry extends BaseEntry
{
	private OptionsBean[] options = null;

	public OptionsBean[] getOptions()
	{
		return options;
	}

	public void setOptions( OptionsBean[] options )
	{
		this.options = options;
	}
}
