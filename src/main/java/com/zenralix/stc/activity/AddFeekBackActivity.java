/*
 * Shows a web page in a WebView whose header title depends on an integer "type" extra, and
 * attaches a JavaScript bridge named "stc_android" whose dial and toast callbacks are handled
 * here. onCreate sets the layout, then init builds the HttpResult tied to the handler, reads the
 * extras, sets the title, enables JavaScript and attaches the bridge before loading the URL. In
 * detail mode a delete icon appears in the header. Tapping it opens a confirm dialog whose
 * positive answer arrives on the handler, which sends a delete request for the intent's "id" and
 * closes the page. The delete response comes back on the same handler and is shown as a toast.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.js.JsInterface;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.SystemOprationUtil;
import com.zenralix.stc.widget.ProgressWebView;

/**
 * H5界面，展示内容用h5展示，方便用户直接写co-main内部
 * 
 * 
 */
public class AddFeekBackActivity extends BaseActivity {
	/** 页面跳转参数 **/
	public static final String HTTP_URL = "URL";
	/**
	 * Intent extra key for the mode; values are the TYPE_ constants below.
	 */
	public static final String TYPE = "type";
	/**
	 * Filled only in TYPE_FEEKBACK_DEATIL mode; in every other mode it stays the empty string.
	 */
	private String id = "";
	/** 标识跳转 意见反馈活动 :TYPE_FEEKBACK */
	public static final int TYPE_FEEKBACK = 0;
	public static final int TYPE_JIZHANG = 1;
	/**
	 * Detail mode, the only mode that shows the delete icon and reads the "id" extra.
	 */
	public static final int TYPE_FEEKBACK_DEATIL = 2;

	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;

	@AbIocView(id = R.id.webView1)
	private ProgressWebView webView1;

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;

	@AbIocView(click = "onClick", id = R.id.iv_head_right)
	private ImageView iv_right;

	/**
	 * Defaults to -1 when the extra is absent, which matches no case, so the layout's own title
	 * stays.
	 */
	private int type = -1;

	private JsInterface jsInterface = null;

	private String httpUrl = "";

	/** 网络请求的核心类 **/
	private HttpResult httpResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bridge and request helper so nothing keeps them after the page is gone.
		jsInterface = null;
		httpResult = null;
	}

	@Override
	protected void init() {
		super.init();
		// The handler passed here receives each response as a Message whose what is the request
		// code, such as HttpContast.URL_DELETE_REVIEW.
		httpResult = new HttpResult(context, handler, "");
		type = getIntent().getIntExtra(TYPE, -1);
		httpUrl = getIntent().getStringExtra(HTTP_URL);
		setActivityTitle(type);
		jsInterface = new JsInterface(this);
		initWebView();
		withJsCommon();
		// loaded once JavaScript and the bridge are in place, so the first page can call it
		webView1.loadUrl(httpUrl);
	}

	private void setActivityTitle(int type) {
		switch (type) {
		case TYPE_FEEKBACK:
			tv_head_name.setText(R.string.center_advise);
			break;
		case TYPE_JIZHANG:
			tv_head_name.setText(R.string.add_keep_rate);
			break;
		case TYPE_FEEKBACK_DEATIL:
			// The right icon becomes the delete button; onClick routes its tap to the confirm
			// dialog.
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.sysmessd_delete_btn);
			tv_head_name.setText(R.string.center_advise);
			id = getIntent().getStringExtra("id");
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView1.getSettings().setUseWideViewPort(true);
		webView1.getSettings().setLoadWithOverviewMode(true);
		webView1.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * web与js交互能力
	 */
	@JavascriptInterface
	private void withJsCommon() {
		// Page scripts reach jsInterface under the global name "stc_android".
		webView1.addJavascriptInterface(jsInterface, "stc_android");
		jsInterface.setEvaluateListen(new JsInterface.onClientClickListen() {

			@Override
			public void callPhoneEvent(String phoneNumber) {
				// The raw string from the page is passed through StringUtils.getStringNumber
				// before dialing.
				SystemOprationUtil.dialPhoneNumber(context,
						StringUtils.getStringNumber(phoneNumber));
			}

			@Override
			public void showMessageEvent(String message) {
				AppUtils.showToast(context, message);
			}

			// The remaining bridge callbacks are left empty, so those page actions do nothing
			// here.
			@Override
			public void updateProfileEvent() {
			}

			@Override
			public void toLoginEvent() {

			}

			@Override
			public void evaluateClickEnvent(String args) {
			}

			@Override
			public void addCarServeReview(String serverName) {
			}

			@Override
			public void addReviewEvent(String id, String serverName) {
			}

			@Override
			public void toCarStoreList(String carName) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head_right:
			// The dialog reports its answer through handler; a confirm arrives as
			// AppUtils.DIALOG_POSITIVE.
			AppUtils.showMessageDialog(context, handler, "你确定要删除？", "确定",
					"取消");
			break;
		default:
			break;
		}
	}

	@Override
	public void onMyBackPressed() {
		super.onMyBackPressed();
		finish();
	}

	/**
	 * Extends MyHandler so it holds the activity only weakly; each message first checks the
	 * reference is still live.
	 */
	private final MyHandler<AddFeekBackActivity> handler = new MyHandler<AddFeekBackActivity>(
			this) {
		@Override
		public void handleMessage(Message msg) {
			final AddFeekBackActivity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				// Starts the delete for the id read in detail mode, then finishes without waiting
				// for the reply.
				case AppUtils.DIALOG_POSITIVE:// dialog确认
					/** 删除评论 */
					activity.deleteReview(activity.id);
					activity.finish();
					break;
				// Reply to deleteReview; msg.obj is the parsed BaseEntry, and only its message is
				// shown.
				case HttpContast.URL_DELETE_REVIEW:
					BaseEntry baseEntry = (BaseEntry) msg.obj;
					AppUtils.showToast(activity, baseEntry.getMsg());
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 删除评论
	 */
	private void deleteReview(String id) {
		// Authenticates with the global MyContast.accessToken; the result is posted to handler
		// under URL_DELETE_REVIEW.
		httpResult.deleteReview(HttpContast.URL_DELETE_REVIEW, id, MyContast.accessToken);
	}
}
