/*
 * Reuses the city row for the model, displacement and year lists. type is only stored here, for
 * callers to tell which list is shown.
 */
package com.zenralix.stc.adapter;

import android.content.Context;

/**
 * 车款/排量/年份选择适配器，行与城市搜索列表相同，type 表示当前列出的是哪一级
 * @className ChooseModelAdapter
 */
public class ChooseModelAdapter extends CitySearchListAdapter {
	private int type = 0;

	public ChooseModelAdapter(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
