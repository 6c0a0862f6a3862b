/*
 * Splash screen that restores saved session values, checks for an app update and then moves on to
 * the main screen. onCreate runs init, which creates httpResult and copies stored strings into
 * MyContast, and then runs updateVersion, whose reply arrives at the handler. The handler either
 * shows an update dialog or starts a login check and posts a delayed message whose what equals
 * SLEEP_TIME. When that message arrives, MainActivity opens unless onDestroy has already set
 * isSwitch. Login-check replies fill MyContast with the member's data.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenralix.stc.R;
import com.zenralix.stc.application.StcApplication;
import com.zenralix.stc.bean.MemberBean;
import com.zenralix.stc.entry.AppMemberEntry;
import com.zenralix.stc.entry.VersionEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppManagerUtils;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;

public class StartActivity extends BaseActivity {

	/** 睡眠时长 */
	private static final int SLEEP_TIME = 1500;
	/** 页面是否已销毁 */
	private boolean isSwitch = false;
	/** HTTP请求 */
	private HttpResult httpResult = null;
	/** 是否弹框更新APP */
	private boolean isUpdate = false;
	/** 更新APP链接 */
	private String updateUrl = "";

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed request or a missing network still leads to the main screen after 1.5
			// seconds.
			case HttpContast.HTTP_FAIL:
				handler.sendEmptyMessageDelayed(SLEEP_TIME, SLEEP_TIME);
				break;

			case HttpContast.NETWORK_NO_CONN:
				handler.sendEmptyMessageDelayed(SLEEP_TIME, SLEEP_TIME);
				break;

			case AppUtils.DIALOG_POSITIVE:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(updateUrl));
				startActivity(intent);
				finish();
				break;
			case AppUtils.DIALOG_NEGATIVE:
				// For a forced update, declining exits the whole app; otherwise the splash
				// continues as if no update had been found.
				if (isUpdate) {
					StcApplication.getInstance().exit();
				} else {
					handler.sendEmptyMessageDelayed(SLEEP_TIME, SLEEP_TIME);
					AppUtils.isUserLogin(context, handler);
				}
				break;
			case SLEEP_TIME:
				if (!isSwitch) {
					startActivity(MainActivity.class);
					finish();
				}
				break;
			case HttpContast.URL_LOAD_CHECK:
				AppMemberEntry baseEntry = (AppMemberEntry) msg.obj;
				if (baseEntry.isSuccess()) {

					MyContast.isLogin = true;
					// Saved login info is cleared before the new member is saved, so no fields
					// from an earlier session remain; if the reply has no member, the store stays
					// empty while isLogin is still true.
					AppUtils.clearLoginInfo(context);

					MemberBean bean = baseEntry.getAppMember();
					if (bean != null) {
						AppUtils.saveLoginInfo(context, bean);

						MyContast.point = bean.getPoint();
						MyContast.userTel = bean.getUsername();
						// 未设置昵称时使用用户名
						if (StringUtils.isNull(bean.getNickname())) {
							MyContast.userNickName = bean.getUsername();
						} else {
							MyContast.userNickName = bean.getNickname();
						}
						MyContast.headIconUrl = bean.getHeadPortrait();
						MyContast.accessToken = bean.getAccessToken();
						MyContast.isUserSign = bean.getIsSign();
					}
				} else {
					MyContast.isLogin = false;
				}
				break;
			case HttpContast.URL_UPDATE_VERSION:
				VersionEntry versionEntry = (VersionEntry) msg.obj;
				if (versionEntry.isSuccess()) {
					isUpdate = versionEntry.getAppVersion().getUpdateInstall();
					updateUrl = versionEntry.getAppVersion().getDownloadUrl();

					// A forced update shows the dialog with only a confirm button; a non-forced
					// update adds a cancel button, which leads to DIALOG_NEGATIVE.
					if (isUpdate) {
						AppUtils.showMessageDialog(context, handler,
								"发现新版本，是否更新？", "确定");
					} else {
						AppUtils.showMessageDialog(context, handler,
								"发现新版本，是否更新？", "确定", "取消");
					}
				} else {
					// When no update dialog is shown, the login check and the delayed jump start
					// here instead.
					AppUtils.isUserLogin(context, handler);
					handler.sendEmptyMessageDelayed(SLEEP_TIME, SLEEP_TIME);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		init();

		// Runs after init because it needs the httpResult created there.
		updateVersion();
	}

	@Override
	protected void init() {
		super.init();

		httpResult = new HttpResult(context, handler);

		MyContast.registId = AppManagerUtils.getAndroidId(StartActivity.this);
		// 读取本地保存的数据
		String accessToken = (String) OprationSp.getSharePrefence(this, "accessToken",
				OprationSp.CLASS_STRING);
		String currAreaId = (String) OprationSp.getSharePrefence(this, "currAreaId",
				OprationSp.CLASS_STRING);
		String currAreaName = (String) OprationSp.getSharePrefence(this, "currAreaName",
				OprationSp.CLASS_STRING);
		String cid = (String) OprationSp.getSharePrefence(this, "cid",
				OprationSp.CLASS_STRING);
		String alias = (String) OprationSp.getSharePrefence(this, "alias",
				OprationSp.CLASS_STRING);

		// Each stored value replaces the MyContast value only when it is non-empty, so a missing
		// key leaves the current value in place.
		if (!StringUtils.isNull(accessToken)) {
			MyContast.accessToken = accessToken;
		}

		if (!StringUtils.isNull(currAreaId)) {
			MyContast.currAreaId = currAreaId;
		}

		if (!StringUtils.isNull(currAreaName)) {
			MyContast.currAreaName = currAreaName;
		}

		if (!StringUtils.isNull(cid)) {
			MyContast.cid = cid;
		}

		if (!StringUtils.isNull(alias)) {
			MyContast.alias = alias;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		httpResult = null;

		isSwitch = true;
	}

	/** 检查版本更新 */
	private void updateVersion() {
		httpResult.updateVersion(HttpContast.URL_UPDATE_VERSION,
				AppManagerUtils.getVersionCode(context) + "");
	}
}
