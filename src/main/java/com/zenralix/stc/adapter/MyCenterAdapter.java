/*
 * Draws a fixed six-row menu in which each row gets an icon and a text resource chosen by its
 * position. A spacer block and one hidden divider line split the rows into two groups of three.
 * The rows do not depend on the items held in the base class.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.stc.R;

/**
 * 说明：我的中心
 * 
 * 
 */
public class MyCenterAdapter extends MyBaseAdapter {

	private Holder holder;

	public MyCenterAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		// Fixed at six to match the cases in getView; items set through setList are never shown.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_center_list, null);
			holder = new Holder();
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.tv_item_numner = (TextView) convertView.findViewById(R.id.tv_item_numner);
			holder.item_line = convertView.findViewById(R.id.item_line);
			holder.splite_block = convertView.findViewById(R.id.splite_block);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Defaults come first, because a recycled view may come from row 0, 2 or 3 with these
		// settings changed.
		holder.splite_block.setVisibility(View.GONE);
		holder.item_line.setVisibility(View.VISIBLE);
		// Rows 0 and 3 show the spacer above them and row 2 hides its line, so rows 0 to 2 and
		// rows 3 to 5 form two groups.
		switch (position) {
		case 0:
			holder.splite_block.setVisibility(View.VISIBLE);
			setUiData(holder,R.drawable.center_jizhang,R.string.center_jizhang);
			break;
		case 1:
			setUiData(holder,R.drawable.center_warning,R.string.center_warning);
			break;
		case 2:
			setUiData(holder,R.drawable.center_think,R.string.center_think);
			holder.item_line.setVisibility(View.GONE);
			break;
		case 3:
			holder.splite_block.setVisibility(View.VISIBLE);
			setUiData(holder,R.drawable.center_advise,R.string.center_advise);
			break;
		case 4:
			setUiData(holder,R.drawable.center_aboutme,R.string.center_aboutme);
			break;
		case 5:
			setUiData(holder,R.drawable.center_setting,R.string.center_sys_mess);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Icon and name are resource ids, set only when a holder exists.
	 */
	private void setUiData(Holder holder,int icon,int name) {
		if (holder != null) {
			holder.iv_item_icon.setImageResource(icon);
			holder.tv_item_name.setText(name);
		}
	}
	
	class Holder {
		public TextView tv_item_name;
		public TextView tv_item_numner;
		public ImageView iv_item_icon;
		public View item_line;
		
		public View splite_block;
	}

}
