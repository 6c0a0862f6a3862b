/*
 * ViewPager whose paging by gesture can be switched off. Once it is given a parent, it asks that
 * parent on every dispatched event not to intercept, so the parent does not take a swipe inside
 * the pager. With noScroll set, both intercept and touch handling return false, so swipes never
 * page; page changes made from code are not affected.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 广告轮播用的 ViewPager：可禁止手势翻页；被触摸时让外层(列表头)不拦截事件
 */
public class MyViewPager extends ViewPager {
	private boolean noScroll = false;
	private ViewGroup nestedpParent;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			nestedpParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}
}
