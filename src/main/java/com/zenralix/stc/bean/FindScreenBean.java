/*
 * Serializable set of choices for a filter screen: extra parent options, categories, distances and
 * sort orders as arrays, plus a boolean flag. The arrays start null, orders implicitly, so each
 * must be null-checked before use.
 */
package com.zenralix.stc.bean;

public class FindScreenBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	/** 附加筛选 */
	private ParentOptionBean[] parentOptions = null;
	/** 分类 */
	private OptionsBean[] categroys = null;
	/** 距离 */
	private OptionsBean[] distances = null;
	/** 排序 */
	private OptionsBean[] orders;
	/** 是否是定位 */
	private boolean isDistance;

	public ParentOptionBean[] getParentOptions()
	{
		return parentOptions;
	}

	public void setParentOptions( ParentOptionBean[] parentOptions )
	{
		this.parentOptions = parentOptions;
	}

	public OptionsBean[] getCategroys()
	{
		return categroys;
	}

	public void setCategroys( OptionsBean[] categroys )
	{
		this.categroys = categroys;
	}

	public OptionsBean[] getDistances()
	{
		return distances;
	}

	public void setDistances( OptionsBean[] distances )
	{
		this.distances = distances;
	}

	public OptionsBean[] getOrders()
	{
		return orders;
	}

	public void setOrders( OptionsBean[] orders )
	{
		this.orders = orders;
	}

	/**
	 * The is- prefix makes the bean property name distance, which pairs with setDistance.
	 */
	public boolean isDistance()
	{
		return isDistance;
	}

	public void setDistance( boolean isDistance )
	{
		this.isDistance = isDistance;
	}
}
