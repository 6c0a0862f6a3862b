/*
 * A value and display-text pair. The no-argument constructor leaves both null, and the
 * two-argument one sets both.
 */
package com.zenralix.stc.bean;

/**
 * 选项（值与显示文字），城市、分类、车型等列表共用；可放入Intent传递
 */
public class OptionsBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private String value;
	private String text;

	public OptionsBean()
	{
	}

	public OptionsBean( String value, String text )
	{
		this.value = value;
		this.text = text;
	}

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}
}
