package com.fenbetec.widget;

/**
 * What a WheelMaxView shows: a count of items and the text of each.
 */
public interface WheelAdapter {
	/** number of items on the wheel */
	int getItemsCount();

	/** text of the item at index, or null outside the items */
	String getItem(int index);

	/** the longest item's length, or -1 when not given */
	int getMaximumLength();
}
