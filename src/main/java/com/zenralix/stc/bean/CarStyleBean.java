package com.zenralix.stc.bean;

/**
 * 按首字母分组的汽车品牌
 */
public class CarStyleBean extends BaseBean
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
