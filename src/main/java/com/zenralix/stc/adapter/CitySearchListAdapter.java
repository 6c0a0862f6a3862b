/*
 * Shows each item of the base adapter as one text row. It inflates a row only when the list passes
 * no convertView to reuse.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.bean.OptionsBean;

/**
 * 城市搜索结果列表适配器
 * @className CitySearchListAdapter
 */
public class CitySearchListAdapter extends MyBaseAdapter {

	public CitySearchListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(((OptionsBean) getItem(position)).getText());
		return convertView;
	}
}
