package com.fenbetec.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelMaxScrollListener {
	
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
	void onScrollingStarted(WheelMaxView wheel);
	
	/**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
	void onScrollingFinished(WheelMaxView wheel);
}
