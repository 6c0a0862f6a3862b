// Stand-in for AndBase's AbOnListViewListener: callbacks of AbPullListView.
package com.ab.view.listener;

public interface AbOnListViewListener {
	/** 下拉刷新 */
	void onRefresh();

	/** 加载更多 */
	void onLoadMore();
}
