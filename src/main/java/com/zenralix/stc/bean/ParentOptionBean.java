/*
 * First-level area choice: the same value and text pair as OptionsBean, plus its child areas as an
 * array that is null until set.
 */
package com.zenralix.stc.bean;

/**
 * 带子区域的选项（区域筛选的第一级）
 */
public class ParentOptionBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String value;
	private String text;
	/** 子区域 */
	private OptionsBean[] areas;

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}

	public OptionsBean[] getAreas()
	{
		return areas;
	}
}
