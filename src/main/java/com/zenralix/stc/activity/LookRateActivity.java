/*
 * Shows the user's store browsing history as a pull-to-refresh list with slide-to-delete rows and
 * a clear-all action. Requests go out through HttpResult, and each reply comes back to the handler
 * as a Message keyed by the same HttpContast code that was passed with the request. The recents
 * list and the adapter are kept in step by hand: every add, delete and clear is applied to both,
 * and showNoMessage then swaps the list for the empty view when recents is empty. Clearing takes
 * two steps: the dialog posts DIALOG_POSITIVE to the handler, which only then sends the clear
 * request.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.LookRecentAdapter;
import com.zenralix.stc.bean.LookRecentBean;
import com.zenralix.stc.bean.RecentBean;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.RecentEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.view.MySwipeList;
import com.zenralix.stc.view.SlideView;

import java.util.ArrayList;

/**
 * 浏览记录
 */
public class LookRateActivity extends BaseActivity implements SlideView.OnSlideListener{

	@AbIocView(click = "onClick",id = R.id.iv_back)
	private ImageView iv_back;
	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	@AbIocView(id = R.id.ablv_store_list)
	private MySwipeList recent_list;
	@AbIocView(id = R.id.rl_no_message)
	private RelativeLayout no_message;
	@AbIocView(click = "onClick",id = R.id.tv_head_right)
	private TextView tv_clear;

	/**
	 * The one row currently slid open, so onSlide can close it when another row opens; null when
	 * none is.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private LookRecentAdapter recentAdapter;
	/**
	 * Holds the raw history entries in list order; row deletion reads ids from here by position,
	 * so it must stay aligned with the adapter's items.
	 */
	private ArrayList<RecentBean> recents = new ArrayList<RecentBean>();
	private HttpResult httpResult = null;
	private LookRecentBean lookRecentBean = null;

	private final MyHandler<LookRateActivity> handler =
			new MyHandler<LookRateActivity>(this) {

				@Override
				public void handleMessage(Message msg) {
					LookRateActivity activity = mActivityReference.get();

					// A reply that arrives after onDestroy finds the lists nulled and is dropped.
					if (activity != null && recents != null) {
						switch (msg.what) {
							case HttpContast.URL_LOOK_RECENT:
							{
								RecentEntry recentEntry = (RecentEntry) msg.obj;
								if(recentEntry.isSuccess()){
									RecentBean[] recentBeans = recentEntry.getAppBrowseLogs();
									// Each entry is appended to recents, while only its store,
									// wrapped in a LookRecentBean, goes to the adapter.
									ArrayList<Object> myList = new ArrayList<Object>();
									for(RecentBean rbean : recentBeans){
										recents.add(rbean);
										lookRecentBean =new LookRecentBean(rbean.getAppCarStore());
										myList.add(lookRecentBean);
									}
									// An empty page leaves the adapter as it is rather than
									// passing it an empty list.
									if(recentAdapter!=null && myList.size()>0){
										recentAdapter.setList(myList);
									}
								}else{
									// A failed first load shows no toast; the empty view set by
									// showNoMessage below stands for it.
									if(recents.size()>0){
										AppUtils.showToast(activity, recentEntry.getMsg());
									}
								}
								// Runs on success and failure alike, so the load-more state and
								// the empty view follow the current size of recents.
								AppUtils.isLoadMore(recents.size(), recent_list);
								showNoMessage();
								break;
							}
							// The row was already removed locally when the delete was sent; here
							// only the server's message is shown, and nothing is restored if it
							// failed.
							case HttpContast.URL_DELETE_RECENT:{
								BaseEntry baseEntry = (BaseEntry) msg.obj;
								AppUtils.showToast(activity, baseEntry.getMsg());
								break;
							}
							case HttpContast.URL_CLEAR_RECENT:{
								BaseEntry baseEntry = (BaseEntry) msg.obj;
								AppUtils.showToast(activity, baseEntry.getMsg());
								// Local lists are emptied only on success, so a failed clear keeps
								// the rows on screen.
								if(baseEntry.isSuccess()){
									recents.clear();
									recentAdapter.clear();
								}
								showNoMessage();
								break;
							}
							// confirmed in the clear dialog
							case AppUtils.DIALOG_POSITIVE:
							{
								clearLookRecent();
								break;
							}
						}
					}
				}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_rate);
		init();

		// The first page is requested at once; rows appear only when the handler gets the reply.
		getLookRecent(1);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mLastSlideViewWithStatusOn = null;
		recents = null;
		recentAdapter = null;
		httpResult = null;
		lookRecentBean = null;
	}

	@Override
	protected void init() {
		super.init();
	
		tv_head_name.setText(R.string.center_recent);
		tv_clear.setText("清空");
		// The handler passed here receives every reply sent through httpResult.
		httpResult = new HttpResult(this, handler, "");
		recentAdapter = new LookRecentAdapter(this,this);
		recent_list.setAdapter(recentAdapter);
		recent_list.setType(1);
		initPullListView(recent_list);
	}

	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.holder: {
            // delete button inside a list row; the list has a header, hence the -1
            int pos = recent_list.getPositionForView(view)-1;
            // Example: if getPositionForView returns -1 (view not in the list), pos is -2 and
            // isPosOutOf rejects it; the header at position 0 gives -1 and also returns.
            if(pos==-1 || isPosOutOf(pos)) return;
			// The delete request is sent before local removal, since the entry id must be read
			// while it is still at pos.
			deleteLookRecent(recents.get(pos).getId()+"");
            recents.remove(pos);
            recentAdapter.delete(pos);

			showNoMessage();
            break;
		}
		case R.id.tv_head_right:
			// The dialog is offered only when there is something to clear; its confirm arrives at
			// the handler as DIALOG_POSITIVE.
			if(recents.size()>0){
				AppUtils.showMessageDialog(this, handler,
						"确定清空全部浏览记录？", "确定", "取消");
			}
			break;
		default:
			break;
		}
	}
	private void showNoMessage(){
		if(recents.size()<=0){
			no_message.setVisibility(View.VISIBLE);
			recent_list.setVisibility(View.GONE);
			tv_clear.setVisibility(View.GONE);
		}else{
			no_message.setVisibility(View.GONE);
			recent_list.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.VISIBLE);
		}
	}
	private boolean isPosOutOf(int pos){
		return recents.size()<=pos || pos<0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions count the header, so position 1 maps to adapter item 0.
		ShopInfoSimpleBean shopBean = (ShopInfoSimpleBean)recentAdapter.getItem(position-1);
		StringBuffer url = new StringBuffer();
		url.append(shopBean.getDetailPath());
		// The detail URL is the store's detail path with the current access token appended as a
		// query parameter.
		url.append("?access_token=");
		url.append(MyContast.accessToken);
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("TITLE", shopBean.getName());
		intent.putExtra("URL", url.toString());
		intent.putExtra("type", WebViewActivity.TYPE_SHOP_DEATIL);
		intent.putExtra("shop_id", ""+shopBean.getId());
		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both lists are emptied before the request, so the reply fills a blank list instead of
		// appending to stale rows.
		recents.clear();
		recentAdapter.clear();
		getLookRecent(pageNumber);
		// Stops the refresh indicator right away, before the reply arrives.
		recent_list.stopRefresh();

	}


	@Override
	public void onLoadMore() {
		super.onLoadMore();

		getLookRecent(pageNumber);

		recent_list.stopLoadMore();
	}
	@Override
	public void onSlide(View view, int status) {
		// Closing the previously open row keeps at most one row slid open.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: the row is slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	private void getLookRecent(int pageNumber){
		// Requests are scoped to MyContast.registId, with the page number sent as a string.
		httpResult.getLookRecent(HttpContast.URL_LOOK_RECENT, MyContast.registId, pageNumber+"");
	}
	private void deleteLookRecent(String recentId){
		httpResult.deleteLookRecent(HttpContast.URL_DELETE_RECENT, recentId);
	}
	private void clearLookRecent(){
		httpResult.clearLookRecent(HttpContast.URL_CLEAR_RECENT, MyContast.registId);	
	}
}
