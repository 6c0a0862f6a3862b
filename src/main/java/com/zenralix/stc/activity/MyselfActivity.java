/*
 * Shows the signed-in user's profile and handles logout. The profile is requested on every
 * onResume, so returning from the edit screen reloads it. The handler passes the bean to
 * setUserInfo, which fills the views and updates the shared head-icon URL and nickname in
 * MyContast. The logout reply is shown as a toast, and only a successful one clears stored login
 * data and closes the screen.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.bean.UserInfoBean;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.UserInfoEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.ImageLoaderUtil;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.CircleImageView;

public class MyselfActivity extends AbActivity {

	private HttpResult httpResult = null;
	private UserInfoBean infoBean = null;

	@AbIocView(id = R.id.iv_myself_head)
	private CircleImageView iv_headicon;
	@AbIocView(id = R.id.tv_myself_name)
	private TextView tv_nickname;
	@AbIocView(id = R.id.tv_myself_sex)
	private TextView tv_sex;
	@AbIocView(id = R.id.tv_myself_bron)
	private TextView tv_brondate;
	@AbIocView(id = R.id.tv_chexing)
	private TextView tv_carclass;
	@AbIocView(id = R.id.tv_pay_date)
	private TextView tv_baydate;

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	@AbIocView(click = "onClick", id = R.id.tv_exit_login)
	private TextView tv_exit_login;

	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;

	@AbIocView(click = "onClick", id = R.id.tv_head_right)
	private TextView tv_alter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		init();
	}

	/**
	 * Runs after onCreate and again each time the screen returns to the front, so edits made on
	 * the alter screen show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
		httpResult = null;
		infoBean = null;
	}

	private void init() {
		tv_head_name.setText(R.string.myself_info);
		tv_alter.setVisibility(View.VISIBLE);
		// Replies to getUserInfo and exitLogin come back to handler under the request codes passed
		// with them.
		httpResult = new HttpResult(this, handler, "");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpContast.URL_GET_USER_INFO:
				UserInfoEntry infoEntry = (UserInfoEntry) msg.obj;
				// A failed profile reply leaves the views as they were and shows nothing.
				if (infoEntry.isSuccess()) {
					infoBean = infoEntry.getAppMemberProfile();
					setUserInfo(infoBean);
				}
				break;
			case HttpContast.URL_USER_LOGINOUT:
				BaseEntry baseEntity = (BaseEntry) msg.obj;
				AppUtils.showToast(MyselfActivity.this, baseEntity.getMsg());
				// Login data is cleared only on a successful logout; on failure the toast is the
				// only effect.
				if (baseEntity.isSuccess()) {
					AppUtils.clearLoginInfo(MyselfActivity.this);
					AppUtils.clearLoginContast();
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Fills the views from the bean and mirrors the head-icon URL and nickname into MyContast,
	 * where other code can read them.
	 */
	private void setUserInfo(UserInfoBean infoBean) {
		if (infoBean != null
				&& StringUtils.isNull(infoBean.getHeadPortrait())) {
			iv_headicon.setImageResource(R.drawable.myinfo_head_icon);
			MyContast.headIconUrl = "";
		} else {
			ImageLoaderUtil.displayHead(this, infoBean.getHeadPortrait(),
					iv_headicon);
			MyContast.headIconUrl = infoBean.getHeadPortrait();
			if (!StringUtils.isNull(MyContast.headIconUrl)) {
				OprationSp.addSharePrefence(MyselfActivity.this,
						"headPortrait", MyContast.headIconUrl, OprationSp.CLASS_STRING);
			}
		}
		tv_nickname.setText(infoBean.getNickname());
		// An empty nickname falls back to MyContast.userTel.
		if (!StringUtils.isNull(infoBean.getNickname())) {
			MyContast.userNickName = infoBean.getNickname();
		} else {
			MyContast.userNickName = MyContast.userTel;
		}
		// Sex "0" shows male and "1" shows female; any other value leaves the text as it was.
		if ("0".equals(infoBean.getSex()))
			tv_sex.setText("男");
		else if ("1".equals(infoBean.getSex()))
			tv_sex.setText("女");
		tv_brondate.setText(infoBean.getBirth());
		tv_carclass.setText(infoBean.getCarModelName());
		tv_baydate.setText(infoBean.getBuyCarDate());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyselfActivity.this.finish();
			break;
		case R.id.tv_head_right:// 修改
			startActivity(new Intent(MyselfActivity.this,
					AlterInfoActivity.class));
			break;
		case R.id.tv_exit_login:
			exitLogin();
			break;
		}
	}

	public void getUserInfo() {
		if (!StringUtils.isNull(MyContast.accessToken)) {
			httpResult.getUserInfo(HttpContast.URL_GET_USER_INFO, MyContast.accessToken);
		}
	}

	/**
	 * Sent only while an access token is set; the token is not passed to the request here.
	 */
	public void exitLogin() {
		if (!StringUtils.isNull(MyContast.accessToken)) {
			httpResult.exitLogin(HttpContast.URL_USER_LOGINOUT);
		}
	}
}
