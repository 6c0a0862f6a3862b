/*
 * Shows a full-screen popup over a translucent backdrop, with one list of OptionsBean choices
 * filled from the array given to the constructor. Picking a row marks it selected, posts a
 * CLASS_CARCHOOSE message carrying that row's item to the caller's Handler, and closes the popup.
 * A release to the left of the list also closes it.
 */
package com.zenralix.stc.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenralix.stc.R;
import com.zenralix.stc.adapter.MenuClassAdapter;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;

import java.util.ArrayList;

/**
 * @Description—— 车型列表
 */

public class CarStyleListPopub extends PopupWindow {

	private View menu;
	private Activity context = null;
	private ListView lv_list_left; // 左边品牌
	private View.OnClickListener itemListener;
	private OptionsBean[] parentClasses = null;// 车型分类
	private MenuClassAdapter classAdapter; // 品牌
	private Handler handler;

	/**
	 * Calls only super, so init never runs and no content view, list or listener is set up.
	 */
	public CarStyleListPopub(Activity context) {
		super(context);
	}

	/**
	 * 
	 * @param context
	 *            当前activity
	 * @param itemListener
	 *            popup选中监听接口
	 */
	public CarStyleListPopub(Activity context,
			View.OnClickListener itemListener, Handler handler,
			OptionsBean[] parentClasses) {
		super(context);
		this.context = context;
		this.itemListener = itemListener;
		this.handler = handler;
		this.parentClasses = parentClasses;
		init();
	}

	/**
	 * 初始话PopupWindow
	 */
	private void init() {
		menu = LayoutInflater.from(context).inflate(
				R.layout.popup_car_list, null);
		// 对象根据ID取得
		lv_list_left = (ListView) menu.findViewById(R.id.lv_class_list1);

		setContentView(menu);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);// 让POPUPWINDOW在弹窗范围中的时候显示正常
		setAnimationStyle(R.style.anim_menu_carbar);
		setBackgroundDrawable(new ColorDrawable(0x50000000));

		classAdapter = new MenuClassAdapter(context, 1);
		lv_list_left.setAdapter(classAdapter);
		
		// With a null array, no list is handed to the adapter.
		if(parentClasses!=null){
			// The beans are copied in order into an ArrayList<Object> for setList.
			ArrayList<Object> options  = new ArrayList<Object>();
			for (OptionsBean object : parentClasses) {
				options.add(object);
			}
			classAdapter.setList(options);
			
		}
		
		initListListen();
		// 浮窗区域事件监听

		menu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Treats the list as flush with the right edge. With a 1080 px screen and a 600 px
				// list, a release at x below 480 dismisses, while releases over the list do not.
				int width = lv_list_left.getWidth();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < (AppUtils.getScreenWidth(context) - width)) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop.
				return true;
			}
		});

	}

	public void initListListen() {
		lv_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Message msg = new Message();
				// The selection is marked before the item is read and sent. handler must be
				// non-null, so the popup needs the four-argument constructor with a real Handler.
				classAdapter.setSelectPosition(position);
				msg.what = MyContast.CLASS_CARCHOOSE;
				msg.obj = classAdapter.getItem(position);
				handler.sendMessage(msg);
				dismiss();
			}
		});

	}

	public void setItemListener(View.OnClickListener listener) {
		itemListener = listener;
	}

}
