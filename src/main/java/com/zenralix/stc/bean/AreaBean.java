/*
 * One letter group: the letter and the options filed under it. There are no setters here.
 */
package com.zenralix.stc.bean;

/**
 * 按首字母分组的城市
 */
public class AreaBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	/** 首字母 */
	private String firstLetter;
	private OptionsBean[] options;

	public String getFirstLetter()
	{
		return firstLetter;
	}

	public OptionsBean[] getOptions()
	{
		return options;
	}
}
