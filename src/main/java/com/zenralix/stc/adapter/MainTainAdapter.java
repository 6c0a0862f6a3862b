/*
 * Shows shops as plain list rows built from the item_maintain_list layout and bound to
 * ShopInfoSimpleBean items. getView fills in name, recommendation, distance, address and icon, and
 * draws the star rating through showStartLevel and setXingNumber. It also sets three click
 * actions: the order icon dials the shop, the address opens its address page, and the whole row
 * opens the shop detail page in WebViewActivity with the current access token. The holder and
 * star-list fields are shared across calls and overwritten on every bind.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.SystemOprationUtil;
import com.zenralix.stc.util.UtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainTainAdapter extends MyBaseAdapter {
	
	private UtilsImageLoader imageLoader = null;

	/**
	 * Holder of the row being bound; it is reassigned on each getView call.
	 */
	private ViewHodler hodler;
	/**
	 * Star views of the row bound last, rebuilt by every showStartLevel call.
	 */
	List<ImageView> xings = null;
	

	public MainTainAdapter(Context context) {
		super(context);
		imageLoader = new UtilsImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_maintain_list, null);
			hodler = new ViewHodler(convertView,position);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Final so the listeners below can capture it. Setting new listeners on every bind makes a
		// recycled view act on its current bean.
		final ShopInfoSimpleBean infoSimpleBean = (ShopInfoSimpleBean) getItem(position);
		
		hodler.tv_name.setText(infoSimpleBean.getName());
		hodler.tv_shop_name.setText(infoSimpleBean.getRecommen());
		hodler.tv_dist.setText(infoSimpleBean.getDistance());
		hodler.tv_addr.setText(infoSimpleBean.getAddress());
		hodler.phone = infoSimpleBean.getPhone();
		// With no image URL the row shows the default icon.
		if (!StringUtils.isNull(infoSimpleBean.getImage())) {
			imageLoader.display(hodler.iv_item_icon, infoSimpleBean.getImage());
		} else {
			hodler.iv_item_icon.setImageResource(R.drawable.icon_list_maintain);
		}
		showStartLevel(hodler, infoSimpleBean);
		hodler.iv_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone string goes through StringUtils.getStringNumber before it is dialled.
				SystemOprationUtil.dialPhoneNumber(context, StringUtils.getStringNumber(infoSimpleBean.getPhone()));
			}
		});
		
		hodler.tv_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("TITLE", infoSimpleBean.getName());
				intent.putExtra("URL", infoSimpleBean.getAddressPath());
				context.startActivity(intent);
			}
		});
		
		hodler.ll_item_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is read when the row is clicked, not when it is drawn. For example,
				// detail path /shop/7 and token T give /shop/7?access_token=T.
				StringBuffer url = new StringBuffer();
				url.append(infoSimpleBean.getDetailPath());
				url.append("?access_token=");
				url.append(MyContast.accessToken);
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("TITLE", infoSimpleBean.getName());
				intent.putExtra("URL", url.toString());
				// The type and the shop id tell WebViewActivity that this is a shop detail page;
				// the id is sent as a string.
				intent.putExtra("type", WebViewActivity.TYPE_SHOP_DEATIL);
				intent.putExtra("shop_id", ""+infoSimpleBean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Swaps each star's image: the first number stars get xing_down and the rest get xing_up. For
	 * example, 2 gives two xing_down and three xing_up, and 0 or less shows all xing_up.
	 */
	private void setXingNumber(List<ImageView> xings, int number) {
		if (xings.size() >= 0) {
			for (int i = 0; i < xings.size(); i++) {
				if (i < number) {
					xings.get(i).setImageResource(R.drawable.xing_down);
				} else {
					xings.get(i).setImageResource(R.drawable.xing_up);
				}
			}
		}
	}

	/** 显示星级评价 */
	private void showStartLevel(ViewHodler hodler,
			ShopInfoSimpleBean infoSimpleBean) {
		if (hodler != null) {
			xings = new ArrayList<ImageView>();
			xings.add(hodler.iv_xing1);
			xings.add(hodler.iv_xing2);
			xings.add(hodler.iv_xing3);
			xings.add(hodler.iv_xing4);
			xings.add(hodler.iv_xing5);
			setXingNumber(xings, infoSimpleBean.getStarLevel());
		}
	}

	class ViewHodler {
		
		public TextView tv_money;
		public TextView tv_name;
		public TextView tv_shop_name;
		public TextView tv_addr;
		public TextView tv_dist;
		public ImageView iv_order;
		
		public ImageView iv_xing1;
		public ImageView iv_xing2;
		public ImageView iv_xing3;
		public ImageView iv_xing4;
		public ImageView iv_xing5;
		public ImageView iv_item_icon;
		
		public LinearLayout ll_item_click;
		
		public String phone;

		/**
		 * Finds every child view once per inflated row. ll_item_click is the area that opens the
		 * detail page.
		 */
		public ViewHodler(View view,int position) {
			tv_money = (TextView) view.findViewById(R.id.tv_item_money);
			tv_name = (TextView) view.findViewById(R.id.tv_item_name);
			tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			tv_addr = (TextView) view.findViewById(R.id.tv_item_addr);
			tv_dist = (TextView) view.findViewById(R.id.tv_item_dist);
			iv_order = (ImageView) view.findViewById(R.id.iv_item_order);
			iv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
			
			iv_xing1 = (ImageView) view.findViewById(R.id.iv_xing1);
			iv_xing2 = (ImageView) view.findViewById(R.id.iv_xing2);
			iv_xing3 = (ImageView) view.findViewById(R.id.iv_xing3);
			iv_xing4 = (ImageView) view.findViewById(R.id.iv_xing4);
			iv_xing5 = (ImageView) view.findViewById(R.id.iv_xing5);
			ll_item_click = (LinearLayout) view.findViewById(R.id.ll_item_click);
		}
	}

}
