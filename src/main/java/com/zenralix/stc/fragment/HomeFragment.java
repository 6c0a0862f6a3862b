/*
 * Builds the home screen: a list whose header holds service shortcuts and a paging ad banner with
 * dot indicators, and whose rows are hot shops. onCreateView inflates and injects the views, then
 * fires an area check, an ad request and a hot-shop request. All their replies return through the
 * single `handler`, keyed by the request's URL constant in msg.what. Static state in MyContast is
 * read and written here: current and located area, login token, sign flag and points. A second
 * handler, viewHandler, turns the ad pages by reposting message 2 every ADING_TIME ms while more
 * than one ad is loaded. init must run before checkArea and getAdList, because both use the
 * httpResult it creates.
 */
package com.zenralix.stc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenralix.stc.R;
import com.zenralix.stc.activity.LocalAddrActivity;
import com.zenralix.stc.activity.MaintainActivity;
import com.zenralix.stc.activity.TwoHeadCarActivity;
import com.zenralix.stc.adapter.AdvAdapter;
import com.zenralix.stc.adapter.MainTainAdapter;
import com.zenralix.stc.bean.AdBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.entry.AdEntry;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.CheckAreaEntry;
import com.zenralix.stc.entry.ShopInfoEntry;
import com.zenralix.stc.entry.SignEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

	@ViewInject(R.id.iv_sign_icon)
	private ImageView iv_sign_icon;
	@ViewInject(R.id.tv_sign_text)
	private TextView tv_sign_text;
	private ImageView iv_maintain;
	private ImageView iv_rescue;
	private ImageView iv_decorate;
	private ImageView iv_washcar;
	private ImageView iv_tyre;
	private ImageView iv_changecar;
	private ImageView iv_2assess;
	@ViewInject(R.id.ll_sign)
	private LinearLayout ll_sign;
	@ViewInject(R.id.ll_select_city)
	private LinearLayout select_city;
	@ViewInject(R.id.tv_city_name)
	private TextView tv_city_name;
	@ViewInject(R.id.index_list)
	private ListView index_list;
	private RelativeLayout rl_more_hot;
	private LinearLayout lineDots; // 广告
	private MyViewPager adimg_vp;

	private MainTainAdapter adapter;
	private List<ShopInfoSimpleBean> hotShops = new ArrayList<ShopInfoSimpleBean>();
	private List<AdBean> artModelList = new ArrayList<AdBean>();

	private OptionsBean checkBean = null;

	public static long firstTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home, null);
		// Injection must come before init, which dereferences the injected index_list and
		// tv_city_name.
		ViewUtils.inject(this, view);
		init();
		// The current area id and the coordinates go as strings; the reply is handled under
		// URL_CHECK_AREA.
		checkArea(MyContast.currAreaId, String.valueOf(MyContast.longitude),
				String.valueOf(MyContast.latitude));
		getHomeInfo();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ad timer; the ads fetched for a new view start it again.
		viewHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sign badge is redrawn from the static flag on every resume, so a sign-in made
		// elsewhere shows up on return.
		isSign(MyContast.isUserSign);
	}

	private void init() {
		initHeadView();

		// One HttpResult is bound to `handler`, so the ad, sign and area replies all land in its
		// handleMessage.
		httpResult = new HttpResult(getActivity(), handler);
		adapter = new MainTainAdapter(getActivity());
		index_list.setAdapter(adapter);

		tv_city_name.setText(MyContast.currAreaName);
	}

	private void initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_home_head, null);
		iv_maintain = (ImageView) view.findViewById(R.id.iv_index_maintain);
		iv_rescue = (ImageView) view.findViewById(R.id.iv_index_rescue);
		iv_decorate = (ImageView) view.findViewById(R.id.iv_index_decorate);
		iv_washcar = (ImageView) view.findViewById(R.id.iv_index_washcar);
		iv_tyre = (ImageView) view.findViewById(R.id.iv_index_tyre);
		iv_changecar = (ImageView) view.findViewById(R.id.iv_index_changecar);
		iv_2assess = (ImageView) view.findViewById(R.id.iv_index_2assess);

		adimg_vp = (MyViewPager) view.findViewById(R.id.vp);
		adimg_vp.setNestedpParent((ViewGroup) adimg_vp.getParent());
		lineDots = (LinearLayout) view.findViewById(R.id.viewPoint);
		rl_more_hot = (RelativeLayout) view.findViewById(R.id.rl_more_hot);

		iv_maintain.setOnClickListener(clickListener);
		iv_rescue.setOnClickListener(clickListener);
		iv_decorate.setOnClickListener(clickListener);
		iv_washcar.setOnClickListener(clickListener);
		iv_tyre.setOnClickListener(clickListener);
		iv_changecar.setOnClickListener(clickListener);
		iv_2assess.setOnClickListener(clickListener);
		rl_more_hot.setOnClickListener(clickListener);
		// initHeadView runs before setAdapter in init; on older platform versions ListView rejects
		// headers added after an adapter is set.
		index_list.addHeaderView(view);
	}

	private void getHomeInfo() {
		getAdList();
		getHotShop();
	}

	/**
	 * A null option is ignored; otherwise the label and the static current area id and name are
	 * updated together.
	 */
	public void setCurrCity(OptionsBean optionsBean) {
		if (optionsBean != null) {

			tv_city_name.setText(optionsBean.getText());
			MyContast.currAreaId = optionsBean.getValue();
			MyContast.currAreaName = optionsBean.getText();
		}

	}

	@OnClick({ R.id.ll_select_city, R.id.ll_sign })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_select_city:
			startActivity(new Intent(getActivity(), LocalAddrActivity.class));
			break;
		case R.id.ll_sign:
			sign();
			break;
		default:
			break;
		}
	}

	/**
	 * One dot view per ad; it stays null until ads arrive, and onPageSelected reads it.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private final int ADING_TIME = 5000;
	private int currIndex = 0;

	// 广告数据
	private void initViewPager() {
		// With no ads the earlier dots and pager are left untouched.
		if (artModelList == null || artModelList.size() <= 0) {
			return;
		}
		imageViews = new ImageView[artModelList.size()];
		// 保证每一次在这里清空控件数据，一定要放在判断之后
		lineDots.removeAllViews();
		for (int i = 0; i < artModelList.size(); i++) {
			imageViews[i] = new ImageView(getActivity());
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setImageResource(R.drawable.dot_no_select);
			}

			imageViews[i].setPadding(3, 0, 3, 0);
			imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lineDots.addView(imageViews[i]);
		}

		// A single ad disables swiping.
		if (artModelList.size() <= 1) {
			adimg_vp.setNoScroll(true);
		} else {
			adimg_vp.setNoScroll(false);
		}
		adimg_vp.setAdapter(new AdvAdapter(getActivity(), artModelList));
		adimg_vp.setOnPageChangeListener(new GuidePageChangeListener());
		adimg_vp.setCurrentItem(0);
		// Repeated calls queue extra message 2s, but viewHandler removes pending ones on each
		// handling, so a single turn chain survives.
		viewHandler.sendEmptyMessageDelayed(2, ADING_TIME);
	}

	// 判断签到
	private void isSign(boolean isSign) {
		if (isSign) {
			iv_sign_icon.setImageResource(R.drawable.home_signed);
			tv_sign_text.setText("已签到");
		} else {
			iv_sign_icon.setImageResource(R.drawable.home_qiandao_logo);
			tv_sign_text.setText("签到");
		}
	}

	// 界面跳转
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_index_maintain:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_MAINTAIN));
				break;
			case R.id.iv_index_rescue:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_SCUCE));
				break;
			case R.id.iv_index_decorate:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_DECORATE));
				break;
			case R.id.iv_index_washcar:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_WASHCAR));
				break;
			case R.id.iv_index_tyre:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_TRYE));
				break;
			case R.id.iv_index_changecar:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", MyContast.CLASS_CHANGECAR));
				break;
			case R.id.iv_index_2assess:
				startActivity(new Intent(getActivity(),
						TwoHeadCarActivity.class));
				break;
			case R.id.rl_more_hot:
				startActivity(new Intent(getActivity(), MaintainActivity.class)
						.putExtra("class_type", 0));
				break;
			}
		}
	};

	// 跳转结束
	// 网络数据请求
	private HttpResult httpResult = null;

	// 热门商家
	private void getHotShop() {
		// This uses a fresh HttpResult with an extra empty-string argument instead of the shared
		// httpResult; its reply still arrives on `handler` as URL_HOT_SHOP.
		new HttpResult(getActivity(), handler, "").hotShop(HttpContast.URL_HOT_SHOP);
	}

	// 广告列表
	private void getAdList() {
		httpResult.getAdList(HttpContast.URL_AD);
	}

	// 用户签到
	private void sign() {
		// Signing needs both the login flag and a non-empty token; otherwise the login flow opens.
		if (MyContast.isLogin && !StringUtils.isNull(MyContast.accessToken)) {
			httpResult.Sign(HttpContast.URL_SIGN, MyContast.accessToken);
		} else {
			AppUtils.userLogin(getActivity());
		}
	}

	// 网络请求结束

	// 数据请求结果处理接口
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// a reply that arrives once the fragment has left its activity is dropped
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case HttpContast.URL_AD:
				AdEntry adEntry = (AdEntry) msg.obj;
				if (adEntry != null && adEntry.isSuccess()) {
					AdBean[] ads = adEntry.getAbs();
					if (ads != null && ads.length > 0) {
						// A later response replaces the earlier ads, and the dots are rebuilt for
						// the whole list.
						artModelList.clear();
						for (AdBean bean : ads) {
							artModelList.add(bean);
						}
					}
					// If the response carries no ads, the earlier list stays and initViewPager
					// rebuilds from it, returning early when that list is empty too.
					initViewPager();
				}
				break;
			case HttpContast.URL_SIGN:
				SignEntry signEntry = (SignEntry) msg.obj;
				// The server message is toasted whether or not the sign succeeded.
				AppUtils.showToast(getActivity(), signEntry.getMsg());
				if (signEntry.isSuccess()) {
					MyContast.isUserSign = true;
					isSign(MyContast.isUserSign);
					// The new point total is kept both statically and in shared preferences under
					// "point" as a long, then "update_account" is broadcast.
					MyContast.point = signEntry
							.getMemberPoint();
					OprationSp.addSharePrefence(getActivity(), "point",
							MyContast.point, OprationSp.CLASS_LONG);
					getActivity().sendBroadcast(new Intent("update_account"));
				} else {
					// Status -1011 toasts that the account is signed in on another device and
					// opens login again.
					if (signEntry.getStates() == -1011) {
						AppUtils.showToast(getActivity(),
								"您的账号已在其他设备上登录，请重新登录");
						AppUtils.userLogin(getActivity());
					}
				}
				break;
			case HttpContast.URL_HOT_SHOP:
				ShopInfoEntry infoEntry = (ShopInfoEntry) msg.obj;
				if (infoEntry != null && infoEntry.isSuccess()) {
					ShopInfoSimpleBean[] hots = infoEntry.getAppCarStores();
					if (hots != null && hots.length > 0) {
						ArrayList<Object> myList = new ArrayList<Object>();
						for (ShopInfoSimpleBean bean : hots) {
							// hotShops keeps every shop received so far, while the adapter is
							// given only this response's shops.
							hotShops.add(bean);
							myList.add(bean);
						}
						adapter.setList(myList);
					}
				}
				break;
			case HttpContast.URL_CHECK_AREA:
				CheckAreaEntry checkEntry = (CheckAreaEntry) msg.obj;
				if (checkEntry != null && checkEntry.isSuccess()) {
					checkBean = checkEntry.getOption();
					// With no current area, the detected area becomes current at once. Otherwise a
					// confirm dialog is shown, and its positive button comes back to this handler
					// as DIALOG_POSITIVE.
					if (StringUtils.isNull(MyContast.currAreaId)) {
						AppUtils.setCurrArea(getActivity(), checkBean.getValue(), checkBean.getText());
						tv_city_name.setText(MyContast.currAreaName);
					} else {
						AppUtils.showMessageTitleDialog(getActivity(), handler,
								"提示", checkEntry.getMsg() + "?", "确定", "取消");
					}
					if (checkBean != null) {
						MyContast.locationAreaName = checkBean.getText();
						MyContast.locationAreaId = checkBean.getValue();
					}
				} else {
					// When the check fails, the current area is also taken as the location area.
					tv_city_name.setText(MyContast.currAreaName);
					MyContast.locationAreaName = MyContast.currAreaName;
					MyContast.locationAreaId = MyContast.currAreaId;
				}
				break;
			case AppUtils.DIALOG_POSITIVE:
				// Applies the area from the last successful check once the user confirms.
				if (checkBean != null) {
					AppUtils.setCurrArea(getActivity(), checkBean.getValue(), checkBean.getText());
					tv_city_name.setText(MyContast.currAreaName);
				}
				break;
			case HttpContast.URL_LOAD_CHECK:
				BaseEntry baseEntry = (BaseEntry) msg.obj;
				// A failed check shows the server message and sends the user to login.
				if (!baseEntry.isSuccess()) {
					AppUtils.showToast(getActivity(), baseEntry.getMsg());
					AppUtils.userLogin(getActivity());
				}
				break;
			}
		};
	};

	// 广告滚动控制
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every handled message, including the 1 sent on drag, cancels any queued turn first,
			// so at most one turn is pending.
			if (viewHandler.hasMessages(2)) {
				viewHandler.removeMessages(2);
			}
			switch (msg.what) {
			case 2:
				if (artModelList.size() > 1) {
					// The index only grows and is not wrapped here. With 3 ads, moving from item 2
					// to item 3 makes onPageSelected light dot 3 % 3 = 0.
					currIndex = adimg_vp.getCurrentItem();
					currIndex = currIndex + 1;
					adimg_vp.setCurrentItem(currIndex);
					viewHandler.sendEmptyMessageDelayed(
							2, ADING_TIME);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 引导页面的更改监听
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING: // 正在被拖拽的时候，也就是还没到达。
				// Message 1 has no case of its own; its only effect is the cancel at the top of
				// handleMessage, which pauses auto-turning while the user drags.
				viewHandler.sendEmptyMessage(1);
				break;
			case ViewPager.SCROLL_STATE_SETTLING: // 自动滑向目标页时，重新开始计时翻页
				// Settling re-arms the timer, so turning resumes ADING_TIME after a swipe.
				viewHandler.sendEmptyMessageDelayed(2,
						ADING_TIME);
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// The page position is mapped onto a dot by modulo; with 3 ads, position 4 lights
				// dot 1.
				if (i == position % imageViews.length) {
					imageViews[i].setImageResource(R.drawable.dot_selected);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_no_select);
				}
			}
		}
	}

	private void checkArea(String currArea, String lngBaidu, String latBaidu) {
		httpResult.checkArea(HttpContast.URL_CHECK_AREA, currArea, lngBaidu,
				latBaidu);
	}
}
