/*
 * Shows the account screen: a header with login state, nickname, avatar and points, plus a menu
 * list and shortcut views that open web pages or activities. onCreateView injects the views, wires
 * the list and registers a receiver for two broadcast actions. An "action_account" broadcast
 * starts an HTTP request whose reply reaches the handler and replaces centerH5Bean, which supplies
 * every URL later passed to WebViewActivity. The header is drawn from the static fields of
 * MyContast both in onResume and on an "update_account" broadcast, and the receiver is
 * unregistered in onDestroy.
 */
package com.zenralix.stc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenralix.stc.R;
import com.zenralix.stc.activity.LookRateActivity;
import com.zenralix.stc.activity.MsgCenterActivity;
import com.zenralix.stc.activity.MyselfActivity;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.adapter.MyCenterAdapter;
import com.zenralix.stc.bean.CenterH5Bean;
import com.zenralix.stc.entry.CenterH5Entry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.ImageLoaderUtil;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.CircleImageView;

public class AccountFragment extends Fragment {

	@ViewInject(R.id.tv_user_name)
	private TextView welcome;
	@ViewInject(R.id.ll_recent)
	private LinearLayout ll_recent;
	@ViewInject(R.id.ll_collect)
	private LinearLayout ll_collect;
	@ViewInject(R.id.tv_point)
	private TextView tv_point;
	@ViewInject(R.id.iv_point)
	private ImageView iv_point;
	@ViewInject(R.id.my_center_list1)
	private ListView my_center_list1;
	@ViewInject(R.id.iv_user_head)
	private CircleImageView iv_user_head;
	private MyCenterAdapter myAdapter = null;
	/**
	 * Starts as an empty bean so that menu clicks before the first reply call getters on an object
	 * rather than on null.
	 */
	private CenterH5Bean centerH5Bean =new CenterH5Bean();
	/**
	 * Stays null until registerMyReceiver runs; that method uses a non-null value as its "already
	 * registered" signal.
	 */
	private MyReceiver mMyReceiver;
	
	/**
	 * H5地址返回
	 */
	private Handler handler = new Handler() {

		// The handler is created on the thread that builds the fragment, so replies are handled
		// there. A reply that is not successful keeps the previous bean, and so the previous URLs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpContast.URL_CENTER_H5:
				CenterH5Entry h5Entry = (CenterH5Entry) msg.obj;
				if(h5Entry.isSuccess()){
					centerH5Bean= h5Entry.getAppPageUrl();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters of the root element are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.activity_account, null);
		// Must run before init, which reads my_center_list1; that field is null until injection.
		ViewUtils.inject(this, view);
		init();
		registerMyReceiver();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume because login can change in other activities; the same logic is
		// repeated in the "update_account" branch of MyReceiver, so change both together.
		if (MyContast.isLogin) {
			iv_point.setVisibility(View.VISIBLE);
			tv_point.setVisibility(View.VISIBLE);
			if (welcome != null) {
				// Nickname and avatar are only replaced when non-empty, so an empty value leaves
				// the previous text and image showing.
				if (!StringUtils.isNull(MyContast.userNickName)) {
					welcome.setText(MyContast.userNickName);
				}
				if (!StringUtils.isNull(MyContast.headIconUrl)) {
					ImageLoaderUtil.displayHead(getActivity(), MyContast.headIconUrl, iv_user_head);
				}
			}
			// Concatenation turns the value into text; if point is an int, passing it directly
			// would pick setText(int), which expects a resource id.
			tv_point.setText(MyContast.point + "");
		} else {
			iv_point.setVisibility(View.GONE);
			tv_point.setVisibility(View.GONE);
			welcome.setText(R.string.welcome_text);
			iv_user_head.setImageResource(R.drawable.accont_head_icon);
		}
	}

	private void init() {
		myAdapter = new MyCenterAdapter(getActivity());
		my_center_list1.setAdapter(myAdapter);
		my_center_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 4 works while logged out. For example, tapping position 2 while
				// logged out shows the toast, and case 2 then skips navigation. Positions above 5
				// match no case but still show the toast.
				if (!MyContast.isLogin && (position != 4)) {
					AppUtils.showToast(getActivity(), "请先登录");
				}
				switch (position) {
				case 0:
					if (MyContast.isLogin) {
						// The four-argument overload also sends the screen type and a second URL,
						// under the extra key "CGILD_URL".
						toWebViewActivity("记账养车", centerH5Bean.getKeepCarRemindUrl(),WebViewActivity.TYPE_BILL_JIZHANG,centerH5Bean.getAddKeepCarUrl());
					}
					break;
				case 1:
					if (MyContast.isLogin) {
						toWebViewActivity("保养提醒", centerH5Bean.getKeepCarUrl());
					}
					break;
				case 2:
					if (MyContast.isLogin) {
						toWebViewActivity("我的评价", centerH5Bean.getReviewUrl());
					}
					break;
				case 3:// 意见反馈
					if (MyContast.isLogin) {
						toWebViewActivity("意见反馈", centerH5Bean.getConsultationUrl(),WebViewActivity.TYPE_FEEDBACK,centerH5Bean.getAddConsultationUrl());
					}
					break;
				case 4:
					toWebViewActivity("关于我们", centerH5Bean.getAboutUsUrl());
					break;
				case 5:
					if (MyContast.isLogin) {
						startActivity(new Intent(getActivity(), MsgCenterActivity.class));
					}
					break;
				}
			}
		});
	}

	/**
	 * xUtils binds these four view ids to this method during ViewUtils.inject.
	 */
	@OnClick({ R.id.tv_user_name, R.id.iv_user_head, R.id.ll_collect, R.id.ll_recent })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_name:
			if(!MyContast.isLogin){
				AppUtils.userLogin(getActivity());
			}
			break;

		case R.id.iv_user_head:
			if (MyContast.isLogin) {
				startActivity(new Intent(getActivity(), MyselfActivity.class));
			} else {
				AppUtils.userLogin(getActivity());
			}

			break;
		case R.id.ll_collect:
			if (MyContast.isLogin) {
				startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "我的收藏").putExtra("URL",centerH5Bean.getFavoriteUrl()).putExtra("type", WebViewActivity.TYPE_MY_COLLECT));
			} else {
				AppUtils.showToast(getActivity(), "请先登录");
			}
			break;
		case R.id.ll_recent:
			// Unlike the other entries, this opens without any login check.
			startActivity(new Intent(getActivity(), LookRateActivity.class));
			break;
		}
	}

	private void toWebViewActivity(String title, String url,int type,String childUrl) {
		startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", title).putExtra("URL",url).putExtra("type", type).putExtra("CGILD_URL", childUrl));
	}
	private void toWebViewActivity(String title, String url) {
		startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", title).putExtra("URL",url));
	}
	/**
	 * 注册广播接收器
	 */
	public void registerMyReceiver() {
		// A recreated view keeps the receiver registered for the first one, as onDestroy
		// unregisters only one.
		if (mMyReceiver != null) {
			return;
		}
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only orders delivery of ordered broadcasts among receivers.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("action_account");
		filter.addAction("update_account");
		// Registered on the activity, so the receiver outlives the view; onDestroy unregisters it
		// from the same activity.
		getActivity().registerReceiver(mMyReceiver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mMyReceiver);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch views
	 * directly.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_account".equals(intent.getAction())) {
				getCenterH5();
			}
			if ("update_account".equals(intent.getAction())) {
				if (MyContast.isLogin) {
					iv_point.setVisibility(View.VISIBLE);
					tv_point.setVisibility(View.VISIBLE);
					if (welcome != null) {
						if (!StringUtils.isNull(MyContast.userNickName)) {
							welcome.setText(MyContast.userNickName);
						}
						if (!StringUtils.isNull(MyContast.headIconUrl)) {
							ImageLoaderUtil.displayHead(getActivity(), MyContast.headIconUrl, iv_user_head);
						}
					}
					tv_point.setText(MyContast.point + "");
				} else {
					iv_point.setVisibility(View.GONE);
					tv_point.setVisibility(View.GONE);
					welcome.setText(R.string.welcome_text);
					iv_user_head.setImageResource(R.drawable.accont_head_icon);
				}
			}
		}
	}
	private void getCenterH5(){
		HttpResult httpResult = new HttpResult(getActivity(), handler);
		// The reply is posted to handler with what set to URL_CENTER_H5, the only case
		// handleMessage processes.
		httpResult.getCenterH5(HttpContast.URL_CENTER_H5,MyContast.accessToken);
	}
}
