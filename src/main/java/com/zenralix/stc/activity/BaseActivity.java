/*
 * Serves as the common base for the app's activities. Each one registers itself with
 * StcApplication on creation. It provides helpers that start activities with NEW_TASK and
 * CLEAR_TOP and optional string extras, and routes the Back key to an overridable onMyBackPressed.
 * initPullListView wires a pull-to-refresh list back to this activity, whose onRefresh and
 * onLoadMore keep pageNumber for paging. Subclasses call init() to set context and use MyHandler
 * to receive messages without holding the activity strongly.
 */
package com.zenralix.stc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.R;
import com.zenralix.stc.application.StcApplication;

import java.lang.ref.WeakReference;

/**
 * abstract class for activity
 * 
 */
public abstract class BaseActivity extends AbActivity implements
		AdapterView.OnItemClickListener, AbOnListViewListener {
	/**
	 * Page counter for paged lists: starts at 1, reset to 1 by onRefresh, incremented by
	 * onLoadMore.
	 */
	protected int pageNumber = 1;

	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stays null until init() runs, so subclasses must call super.init() before using it.
	 */
	protected Activity context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers every created activity with the application object.
		StcApplication.getInstance().add(this);
	}

	/**
	 * 跳转到下一个activtiy
	 * 
	 * @param className
	 */
	public void startActivity(Class<?> className) {
		Intent intent = new Intent(this, className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 跳转到下一个activtiy
	 * 
	 * @param className
	 *            类名
	 * @param flags
	 *            传过去的参数名字
	 * @param values
	 *            参数值
	 */
	public void startActivity(Class<?> className, String[] flags,
			String[] values) {
		Intent intent = new Intent(this, className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// values must hold at least flags.length entries; each flags[i] is paired with values[i],
		// so a shorter values array throws ArrayIndexOutOfBoundsException.
		if (flags != null && flags.length > 0) {
			for (int i = 0; i < flags.length; i++) {
				intent.putExtra(flags[i], values[i]);
			}
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After destruction the content is swapped for the view_null layout.
		setContentView(R.layout.view_null); 
	}

	/**
	 * init the view of this activity
	 */
	protected void init() {
		context = this;
	};

	/**
	 * initialize a listview with the abstract implemetation
	 * 
	 * @param listview
	 */
	protected void initPullListView(AbPullListView listview) {
		// Enables both pull-down refresh and pull-up load-more, which call onRefresh and
		// onLoadMore on this activity.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		// 获得初始化的ProgressBar对象
		// 使用自带的HeaderLoadingView
		listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listview.setOnItemClickListener(this);
		// 使用自定义的加载更多和刷新
		listview.setAbOnListViewListener(this);
	}

	/**
	 * Keeps only a weak reference, so a pending message does not stop the activity being
	 * collected; subclasses must check get() for null.
	 */
	static class MyHandler<T> extends Handler {
		WeakReference<T> mActivityReference = null;

		public MyHandler(T activity) {
			mActivityReference = new WeakReference<T>(activity);
		}
	}

	/**
	 * Back is always consumed (returns true) and routed to onMyBackPressed; any other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onMyBackPressed();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 返回时关闭当前页面
	 */
	public void onMyBackPressed() {
		// Default just finishes; subclasses override it to add their own steps.
		finish();
	}

	/**
	 * Empty default so subclasses only override it when their list items react to taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * reset paging to the first page
	 * */
	@Override
	public void onRefresh() {
		pageNumber = 1;
	}

	@Override
	public void onLoadMore() {
		// Each load-more advances one page; from 1 the first call gives 2.
		pageNumber = pageNumber + 1;
	}
}
