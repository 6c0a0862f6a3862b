/*
 * Shows recently viewed shops as swipeable rows: each row is a SlideView wrapping the
 * item_maintain_list layout, and every new SlideView gets the listener given to the constructor.
 * getView fills the row from a LookRecentBean and sets a star rating through showStartLevel and
 * setXingNumber. It also binds click actions that call the shop's phone or open its address page
 * in WebViewActivity. Each bean is then given the SlideView it was bound to, and shrink is called
 * on that view at every bind.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralix.stc.R;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.bean.LookRecentBean;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.UtilsImageLoader;
import com.zenralix.stc.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class LookRecentAdapter extends MyBaseAdapter {

	private UtilsImageLoader imageLoader = null;

	private SlideView.OnSlideListener onSlideListener = null;

	/**
	 * Holder of the row being bound. It is reassigned on every getView call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHodler hodler;

	
	public LookRecentAdapter(Context context, SlideView.OnSlideListener listener) {
		super(context);
		imageLoader = new UtilsImageLoader(context);
		this.onSlideListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a view this adapter returned earlier, so the cast to SlideView holds.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_maintain_list, null);
			slideView = new SlideView(context);
			slideView.setViewParent((ViewGroup) slideView.getParent());
			slideView.setContentView(itemView);
			slideView.setOnSlideListener(onSlideListener);
			hodler = new ViewHodler(slideView, position);
			slideView.setTag(hodler);
		} else {
			hodler = (ViewHodler) slideView.getTag();
		}
		// Final so the click listeners below can capture it. Each bind replaces the listeners, so
		// a recycled view acts on the bean of its current position.
		final LookRecentBean infoSimpleBean = (LookRecentBean) getItem(position);
		hodler.tv_money.setText(infoSimpleBean.getPriceDesc());
		hodler.tv_name.setText(infoSimpleBean.getRecommen());
		hodler.tv_shop_name.setText(infoSimpleBean.getName());

		// When the distance is empty the text view is emptied, so a recycled row shows no other
		// shop's distance.
		if (!StringUtils.isNull(infoSimpleBean.getDistance())) {
			hodler.tv_dist.setText(infoSimpleBean.getDistance());
		} else {
			hodler.tv_dist.setText("");
		}

		hodler.tv_addr.setText(infoSimpleBean.getAddress());
		hodler.phone = infoSimpleBean.getPhone();
		// Same for the icon: with no image URL the row shows the default icon.
		if (!StringUtils.isNull(infoSimpleBean.getImage())) {
			imageLoader.display(hodler.iv_item_icon, infoSimpleBean.getImage());
		} else {
			hodler.iv_item_icon.setImageResource(R.drawable.icon_list_maintain);
		}
		showStartLevel(hodler, infoSimpleBean);
		hodler.iv_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "预约", Toast.LENGTH_SHORT).show();
				// ACTION_CALL dials at once rather than opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ infoSimpleBean.getPhone()));
				context.startActivity(intent);
			}
		});
		
		hodler.tv_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// WebViewActivity reads the page title and address from these extras.
				intent.putExtra("TITLE", infoSimpleBean.getName());
				intent.putExtra("URL", infoSimpleBean.getAddressPath());
				context.startActivity(intent);
			}
		});
		// Because views are recycled, an earlier bean may still hold this same SlideView after the
		// view has been rebound to another position.
		infoSimpleBean.slideView = slideView;
		infoSimpleBean.slideView.shrink();
		return slideView;
	}

	/**
	 * Enables the first number stars and disables the rest. For example, 3 enables stars 1 to 3
	 * and disables 4 and 5; 0 or less disables all of them, and 5 or more enables all of them.
	 */
	private void setXingNumber(List<ImageView> xings, int number) {
		if (xings.size() >= 0) {
			for (int i = 0; i < xings.size(); i++) {
				if (i < number) {
					xings.get(i).setEnabled(true);
				} else {
					xings.get(i).setEnabled(false);
				}
			}
		}
	}

	/** 显示星级评价 */
	private void showStartLevel(ViewHodler hodler,
			ShopInfoSimpleBean infoSimpleBean) {
		// Stars are passed in display order, first to fifth. The bean is taken as a
		// ShopInfoSimpleBean, and only its star level is read.
		if (hodler != null) {
			List<ImageView> xings = new ArrayList<ImageView>();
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
		
		public String phone;

		/**
		 * Looks the child views up once per inflated row so later binds reuse them; position is
		 * not stored.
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
		}
	}

}
