/*
 * Pull-to-refresh list whose rows can be swiped left. On each touch-down it finds the row under
 * the finger and, depending on type, takes the SlideView held by that row's SysMessAdapterBean or
 * LookRecentBean. While that SlideView reports a horizontal slide, the list gets a cancelled copy
 * of the event, so its own scrolling and item clicks stop. Otherwise every event goes to the pull
 * list as usual.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.bean.LookRecentBean;
import com.zenralix.stc.bean.SysMessAdapterBean;

/**
 * 行可左滑删除的下拉列表：按下时找到手指下那一行的 SlideView，把触摸事件转交给它
 */
public class MySwipeList extends AbPullListView {
	/** 0: 行数据为 SysMessAdapterBean(消息)，1: 行数据为 LookRecentBean(浏览记录) */
	private int type = 0;
	private SlideView mFocusedItemView;

	public MySwipeList(Context context) {
		super(context);
	}

	public MySwipeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset on every down, so a gesture that starts between rows, or on a row whose bean
			// does not match type, never reaches the previously touched row.
			mFocusedItemView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				Object item = getItemAtPosition(position);
				if (type == 0 && item instanceof SysMessAdapterBean) {
					mFocusedItemView = ((SysMessAdapterBean) item).slideView;
				} else if (type == 1 && item instanceof LookRecentBean) {
					mFocusedItemView = ((LookRecentBean) item).slideView;
				}
			}
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// 行在横向滑动时，列表自身的滚动与点击取消
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
