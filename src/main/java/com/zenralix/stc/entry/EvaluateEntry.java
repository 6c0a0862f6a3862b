/*
 * A response with one extra field, the valuation price as text, filled by BaseEntry.getResult.
 */
package com.zenralix.stc.entry;

/**
 * 车型评测结果
 */
public class EvaluateEntry extends BaseEntry
{
	/** 评估价格 */
	private String price;

	public String getPrice()
	{
		return price;
	}
}
