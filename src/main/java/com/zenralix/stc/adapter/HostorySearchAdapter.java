/*
 * Shows search history strings one per row. setStringList appends the given strings to the
 * adapter's items and redraws, and getStringList returns the items again as strings.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stc.R;

import java.util.ArrayList;

/**
 * 搜索适配器
 * @className HostorySearchAdapter
 */
public class HostorySearchAdapter extends MyBaseAdapter {
	private Holder holder;
	
	public HostorySearchAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_string,null);
			holder = new Holder();
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_item_string);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Each item is shown through toString, so non-string items are also accepted.
		holder.tv_goods_name.setText(alObjects.get(position).toString());
		
		return convertView;
	}	
	
	/**
	 * Returns a new list, so changes made to it do not affect the adapter.
	 */
	public ArrayList<String> getStringList(){
		ArrayList<String> stringlist = new ArrayList<String>();
		for (int i = 0; i < alObjects.size(); i++) {
			stringlist.add(alObjects.get(i).toString());
		}
		return stringlist;
	}
	
	public void setStringList(ArrayList<String> stringlist){
		// Appends without clearing, so calling it twice repeats the earlier entries.
		for (int i = 0; i < stringlist.size(); i++) {
			alObjects.add(stringlist.get(i));
		}
		notifyDataSetChanged();
	}
	
	class Holder {
		public TextView tv_goods_name;
	}
}
