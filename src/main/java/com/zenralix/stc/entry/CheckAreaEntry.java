/*
 * Carries a single OptionsBean, not an array, in option; the getter returns null until set.
 */
package com.zenralix.stc.entry;

import com.zenralix.stc.bean.OptionsBean;

/**
 * 
 * 地区实体类
 * 
 */
public class CheckAreaEntry extends BaseEntry
{
	private OptionsBean option;

	public OptionsBean getOption()
	{
		return option;
	}

	public void setOption( OptionsBean option )
	{
		this.option = option;
	}

}
