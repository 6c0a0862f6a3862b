/*
 * Has the same fields as AreaBean, as a distinct type for brand groups.
 */
package com.zenralix.stc.bean;

/**
 * 按首字母分组的汽车品牌，与按首字母分组的城市同形
 */
public class CarStyleBean extends AreaBean
{
	private static final long serialVersionUID = 1L;
}
