package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.bean.OptionsBean;

/**
 * 车款/排量/年份选择适配器，type 表示当前列出的是哪一级
 * @className ChooseModelAdapter
 */
public class ChooseModelAdapter extends MyBaseAdapter {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(((OptionsBean) getItem(position)).getText());
		return convertView;
	}
}
