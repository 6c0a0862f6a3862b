/*
 * Adapter for the home page's maintenance list that always shows four rows built from
 * item_home_list. getView only inflates a row and binds a holder to it, and sets no text or icons.
 * Each new holder adds its five star icons to the shared xings list. That list therefore grows by
 * five for every row that is inflated: four rows give twenty entries.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.stc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的保养列表adapter
 * @className HomeListAdapter
 */
public class HomeListAdapter extends MyBaseAdapter {

	private ViewHodler hodler;
	private List<ImageView> xings = new ArrayList<ImageView>();

	public HomeListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Fixed at four rows, whatever data the base adapter holds.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}

		return convertView;
	}


	class ViewHodler{
		public TextView tv_name;
		public TextView tv_addr;
		public TextView tv_dist;
		public ImageView iv_xing1;
		public ImageView iv_xing2;
		public ImageView iv_xing3;
		public ImageView iv_xing4;
		public ImageView iv_xing5;

		public ViewHodler(View view){
			tv_name = (TextView) view.findViewById(R.id.tv_item_name);
			tv_addr = (TextView) view.findViewById(R.id.tv_item_addr);
			tv_dist = (TextView) view.findViewById(R.id.tv_item_dist);
			iv_xing1 = (ImageView) view.findViewById(R.id.iv_xing1);
			iv_xing2 = (ImageView) view.findViewById(R.id.iv_xing2);
			iv_xing3 = (ImageView) view.findViewById(R.id.iv_xing3);
			iv_xing4 = (ImageView) view.findViewById(R.id.iv_xing4);
			iv_xing5 = (ImageView) view.findViewById(R.id.iv_xing5);
			// Appends to the adapter-level list, not a per-row one, so entries from every inflated
			// row build up there.
			xings.add(iv_xing1);
			xings.add(iv_xing2);
			xings.add(iv_xing3);
			xings.add(iv_xing4);
			xings.add(iv_xing5);
		}
	}


}
