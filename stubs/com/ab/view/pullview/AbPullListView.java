// Stand-in for AndBase's AbPullListView: a ListView with a pull-down refresh header (row 0) and a load-more footer.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {
	private final HeaderView header;
	private final FooterView footer;
	private final int threshold;
	private AbOnListViewListener listener;
	private boolean refreshEnable = true;
	private boolean loadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new HeaderView(context);
		footer = new FooterView(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(true);
	}

	public HeaderView getHeaderView() {
		return header;
	}

	public FooterView getFooterView() {
		return footer;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	/** 不能加载更多时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.show(false, enable ? "加载更多" : null);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setPadding(0, 0, 0, 0);
		header.show(false, null);
	}

	public void stopLoadMore() {
		loading = false;
		setPullLoadEnable(loadEnable);
	}

	private void startRefresh() {
		refreshing = true;
		header.show(true, "正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (loading || !loadEnable) {
			return;
		}
		loading = true;
		footer.show(true, "正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** 在顶部下拉超过阈值松开刷新；在底部上拉超过阈值松开加载更多 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int pull = (int) (ev.getY() - downY) / 2;
		boolean top = refreshEnable && !refreshing && getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (top && pull > 0) {
				header.setPadding(0, pull, 0, 0);
				header.show(false, pull > threshold ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (top && pull > threshold) {
				header.setPadding(0, 0, 0, 0);
				startRefresh();
			} else if (pull < -threshold && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				stopRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	static class StateView extends LinearLayout {
		final ProgressBar bar;
		final TextView text;

		StateView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			text = new TextView(context);
			addView(bar);
			addView(text);
			show(false, null);
		}

		/** label为null时整行收起 */
		void show(boolean progress, String label) {
			bar.setVisibility(progress ? VISIBLE : GONE);
			text.setVisibility(label == null ? GONE : VISIBLE);
			text.setText(label);
		}
	}

	public static class HeaderView extends StateView {
		HeaderView(Context context) {
			super(context);
		}

		public void setHeaderProgressBarDrawable(Drawable d) {
			bar.setIndeterminateDrawable(d);
		}
	}

	public static class FooterView extends StateView {
		FooterView(Context context) {
			super(context);
		}

		public void setFooterProgressBarDrawable(Drawable d) {
			bar.setIndeterminateDrawable(d);
		}
	}
}
