/*
 * List row that reveals its delete button by scrolling its own content left by up to mHolderWidth.
 * The row does not receive touches directly: the owning list passes each event to
 * onRequireTouchEvent. That method decides from the first moves whether the gesture is horizontal,
 * follows the finger within 0..mHolderWidth, and on release animates with the Scroller to fully
 * open or fully closed. computeScroll advances that animation frame by frame. The listener hears
 * START_SCROLL on down and OFF or ON on release.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenralix.stc.R;
import com.zenralix.stc.util.DensityUtil;

/**
 * 可左滑显示删除按钮的列表行，删除按钮(R.id.holder)的点击由 android:onClick 交给所在页面的 onClick
 */
public class SlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	/** 横向移动超过纵向的倍数才算滑动 */
	private static final int TAN = 2;

	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private ViewGroup mViewParent;
	private int mHolderWidth;
	private int mLastX = 0;
	private int mLastY = 0;
	/**
	 * Set once a move passes the slope test and kept until the next down, so a slide that later
	 * drifts vertically stays a slide.
	 */
	private boolean mSliding = false;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		// 删除按钮宽度，与 swipe_view_marge 中 holder 的 80dp 一致
		mHolderWidth = DensityUtil.dip2px(context, 80);
		View.inflate(context, R.layout.swipe_view_marge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setViewParent(ViewGroup parent) {
		mViewParent = parent;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 由列表(MySwipeList)转交的触摸事件；返回 true 表示本行正在横向滑动
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mSliding = false;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// Until sliding starts, a move must be at least TAN times as wide as it is tall. dx 10
			// with dy 4 passes (10 >= 8); dx 10 with dy 6 does not (10 < 12).
			if (!mSliding && Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			mSliding = true;
			if (mViewParent != null) {
				mViewParent.requestDisallowInterceptTouchEvent(true);
			}
			// A finger moving left (negative deltaX) opens the row further, clamped to
			// 0..mHolderWidth. With a 240px holder, scrollX 100 and deltaX -30 give 130, and 230
			// with deltaX -30 stops at 240.
			int newScrollX = Math.max(0, Math.min(scrollX - deltaX, mHolderWidth));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑出超过一半则展开，否则收起
			int target = scrollX > mHolderWidth / 2 ? mHolderWidth : 0;
			// With a 240px holder, releasing at scrollX 121 opens to 240 and releasing at 120
			// closes to 0. The listener is told the target state, not the current position.
			smoothScrollTo(target);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, target == 0 ? SLIDE_STATUS_OFF
						: SLIDE_STATUS_ON);
			}
			break;
		}
		// Stored for every action, including down, so the first move is measured from the
		// touch-down point.
		mLastX = x;
		mLastY = y;
		return mSliding;
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// The duration is three milliseconds per pixel, so closing from 240 takes 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
