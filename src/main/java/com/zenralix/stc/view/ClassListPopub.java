/*
 * Shows a full-screen two-level category popup: a left list and a right list, each backed by its
 * own MenuClassAdapter. Picks go to the caller's Handler as Messages whose arg1 carries classType.
 * When isTwo is set, a left pick sends CLASS_PARENT, shows the right list and keeps the popup
 * open. A right pick, or a left pick while isTwo is false, sends CLASS_CHILD and closes it, and a
 * release below the left list also closes it.
 */
package com.zenralix.stc.view;

import android.content.Context;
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
import com.zenralix.stc.util.MyContast;

/**
 * @Description—— 分类弹出框
 */

public class ClassListPopub extends PopupWindow {

	private View menu;
	private Context context = null;
	private ListView lv_list_left; // 左侧目录
	private ListView lv_list_right;
	private View.OnClickListener itemListener;
	private MenuClassAdapter classAdapter1; // 目录
	private MenuClassAdapter classAdapter2; // 子目录
	/**
	 * Read at each left-list click to choose between the CLASS_PARENT and CLASS_CHILD paths.
	 */
	private boolean isTwo = false; // 是否有二级目录
	private Handler handler;

	/**
	 * Calls only super, leaving init unrun and both lists absent.
	 */
	public ClassListPopub(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context
	 *            当前activity
	 * @param itemListener
	 *            popup选中监听接口
	 */
	public ClassListPopub(Context context, View.OnClickListener itemListener,
			Handler handler) {
		super(context);
		this.context = context;
		this.itemListener = itemListener;
		this.handler = handler;
		init();
	}

	/**
	 * 初始话PopupWindow
	 */
	private void init() {
		menu = LayoutInflater.from(context).inflate(R.layout.popup_class_list,
				null);
		// 对象根据ID取得
		lv_list_left = (ListView) menu.findViewById(R.id.lv_class_list1);
		lv_list_right = (ListView) menu.findViewById(R.id.lv_class_list2);

		setContentView(menu);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);// 让POPUPWINDOW在弹窗范围中的时候显示正常
		setBackgroundDrawable(new ColorDrawable(0x50000000));

		classAdapter1 = new MenuClassAdapter(context, 1);
		lv_list_left.setAdapter(classAdapter1);

		classAdapter2 = new MenuClassAdapter(context, 2);
		lv_list_right.setAdapter(classAdapter2);

		initListListen();
		// 浮窗区域事件监听

		menu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release whose y exceeds the left list's bottom, e.g. y 700 against a bottom of
				// 600, dismisses; releases on or above that edge do not.
				int height = lv_list_left.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void setOneData(int classType, boolean isTwo, OptionsBean[] optionsBeans) {
	}

	/**
	 * Sent in msg.arg1 by both list listeners, so receivers see -1 until this field changes.
	 */
	private int classType = -1;

	public void initListListen() {
		lv_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Message msg = new Message();
				msg.arg1 = classType;
				classAdapter1.setSelectPosition(position);
				if (isTwo) {
					// The right list becomes visible here, and the popup stays open for a second
					// pick.
					lv_list_right.setVisibility(View.VISIBLE);
					msg.what = MyContast.CLASS_PARENT;
					msg.obj = classAdapter1.getItem(position);
					handler.sendMessage(msg);
				} else {
					msg.what = MyContast.CLASS_CHILD;
					msg.obj = classAdapter1.getItem(position);
					handler.sendMessage(msg);
					dismiss();
				}
			}
		});

		lv_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Message msg = new Message();
				// The right list always sends CLASS_CHILD and closes, whatever isTwo holds; here
				// the message goes out before the selection is marked.
				msg.what = MyContast.CLASS_CHILD;
				msg.arg1 = classType;
				msg.obj = classAdapter2.getItem(position);
				handler.sendMessage(msg);
				classAdapter2.setSelectPosition(position);
				dismiss();
			}
		});
	}

	public void setItemListener(View.OnClickListener listener) {
		itemListener = listener;
	}

}
