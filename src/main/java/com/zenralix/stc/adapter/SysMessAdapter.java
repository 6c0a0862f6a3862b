/*
 * Turns each system message into a swipeable list row: a SlideView wraps the inflated item layout,
 * and a ViewHolder stored in the row's tag caches its three text views so recycled rows skip the
 * lookups. Messages come from the inherited alObjects list as SysMessAdapterBean items. Each bound
 * bean keeps a reference to the row now showing it, and shrink() is called on that row at every
 * bind. The one slide listener passed to the constructor is shared by every row this adapter
 * creates.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.bean.SysMessAdapterBean;
import com.zenralix.stc.view.SlideView;

/**
 * 系统消息列表适配器
 *
 */
@SuppressWarnings("unchecked")
public class SysMessAdapter extends MyBaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Set once in the constructor and handed to each new SlideView, so every row reports slides to
	 * the same listener.
	 */
	private SlideView.OnSlideListener onSlideListener;// 监听器放到外面来

	public SysMessAdapter(Context context, SlideView.OnSlideListener onSlideListener){
		super(context);
		this.onSlideListener = onSlideListener;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		ViewHolder viewHolder = null;

		// A new row is built only when there is no view to recycle; the listener and holder are
		// attached once here and reused with the view afterwards.
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.item_sysmess_list, null);

			slideView = new SlideView(context);
			slideView.setViewParent((ViewGroup) slideView.getParent());
			slideView.setContentView(itemView);

			slideView.setOnSlideListener(onSlideListener);

			viewHolder = new ViewHolder(slideView);
			slideView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder created with it, so no findViewById calls
			// are repeated.
			viewHolder = (ViewHolder) slideView.getTag();
		}

		SysMessAdapterBean item = (SysMessAdapterBean) alObjects.get(position);
		// Overwritten on every bind, so the bean points at whichever row last displayed it.
		item.slideView = slideView;
		item.slideView.shrink();

		viewHolder.tv_title.setText(item.getTitle());
		viewHolder.tv_msg.setText(item.getContent());
		viewHolder.tv_time.setText(item.getCreateDate());
		return slideView;
	}

	/**
	 * The lookups run on the SlideView, which contains the inflated item layout set as its
	 * content.
	 */
	private static class ViewHolder {
		public TextView tv_title;// 标题
		public TextView tv_msg;// 内容
		public TextView tv_time;// 时间
		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_item_title);
			tv_msg = (TextView) view.findViewById(R.id.tv_item_des);
			tv_time = (TextView) view.findViewById(R.id.tv_item_time);
		}
	}
}
