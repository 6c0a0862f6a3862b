/*
 * Shows a bottom popup with album, camera and cancel buttons over a translucent full-screen
 * backdrop. The album and camera buttons report to the caller's click listener, and cancel closes
 * the popup. A release outside the button area also closes it.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenralix.stc.R;

/**
 * @Description—— 拍照按钮弹框
 * 
 */

public class CreamePopupWindow extends PopupWindow {

	private View menu;
	private Context context = null;
	private RelativeLayout btn_album;
	private RelativeLayout btn_creame;
	private RelativeLayout btn_cancal;
	private View.OnClickListener itemListener;

	/**
	 * Calls only super, so init never runs and the button fields stay null.
	 */
	public CreamePopupWindow(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context
	 *            当前activity
	 * @param itemListener
	 *            popup选中监听接口
	 */
	public CreamePopupWindow(Context context,
			View.OnClickListener itemListener) {
		super(context);
		this.context = context;
		this.itemListener = itemListener;
		init();
	}

	/**
	 * 初始话PopupWindow
	 */
	private void init() {
		menu = LayoutInflater.from(context).inflate(R.layout.popup_creame,
				null);
		// 对象根据ID取得
		btn_album = (RelativeLayout) menu.findViewById(R.id.btn_from_album);
		btn_creame = (RelativeLayout) menu.findViewById(R.id.btn_from_creame);
		btn_cancal = (RelativeLayout) menu.findViewById(R.id.btn_cancel);

		btn_cancal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons hold this listener; setItemListener rebinds them. Only cancel or an outside
		// tap closes the popup.
		btn_album.setOnClickListener(itemListener);
		btn_creame.setOnClickListener(itemListener);
		// 从底部反出PopWindow
		setContentView(menu);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);// 让POPUPWINDOW在弹窗范围中的时候显示正常
		setAnimationStyle(R.style.anim_menu_bottombar);
		setBackgroundDrawable(new ColorDrawable(0x50000000));

		// 浮窗区域
		menu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// findViewById on the camera button returns the button itself, so the limit is
				// three of its heights plus 20 px. With 150 px buttons, a release at y greater
				// than 470 dismisses.
				int height = btn_creame.findViewById(R.id.btn_from_creame)
						.getHeight() * 3 + 20;
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop.
				return true;
			}
		});

	}

	public void setItemListener(View.OnClickListener listener) {
		itemListener = listener;
		// The null check covers the one-argument constructor, where init never ran. init creates
		// both buttons together, so checking one is enough.
		if (btn_album != null) {
			btn_album.setOnClickListener(listener);
			btn_creame.setOnClickListener(listener);
		}
	}

}
