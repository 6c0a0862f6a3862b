/*
 * Signs a user in by phone number and falls back to registration with an SMS code. The phone-only
 * panel sends a login request with the device id, while the code panel sends a code and then a
 * registration request. The handler routes both login and registration replies to loginResult,
 * which on success fills the static session fields in MyContast, saves them and finishes. On a
 * failed login it switches to the code panel instead. After a code is sent, a 60-second TimeCount
 * swaps the send button for a countdown.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.bean.MemberBean;
import com.zenralix.stc.entry.AppMemberEntry;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppManagerUtils;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;

/**
* 登录页面
*/
public class LoginActivity extends BaseActivity {

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
		
	/**返回按钮**/
	@AbIocView(id = R.id.iv_back,click="onClick")
	private ImageView iv_back;
	/***只有手机号**/
	@AbIocView(id = R.id.et_only_tel)
	private EditText et_only_tel;
	/**输入账号**/
	@AbIocView(id = R.id.et_tel)
	private EditText et_tel;
	/**输入验证码**/
	@AbIocView(id = R.id.et_send)
	private EditText et_vercode;
	
	/**下一步**/
	@AbIocView(id = R.id.btn_next,click="onClick")
	private RelativeLayout btn_next;
	
	/**发送验证码**/
	@AbIocView(id = R.id.btn_send,click="onClick")
	private RelativeLayout btn_send;
	
	/**
	 * Shown instead of btn_send while the countdown runs; TimeCount.onFinish and any failed login
	 * or registration swap them back.
	 */
	@AbIocView(id = R.id.btn_resend)
	private RelativeLayout btn_resend;
	
	@AbIocView(id = R.id.btn_login,click="onClick")
	private RelativeLayout btn_login;
	
	/**
	 * Phone-only panel whose number goes to userLogin without a code.
	 */
	@AbIocView(id = R.id.ll_only_tel)
	private LinearLayout ll_only_tel;
	
	/*****验证码***/
	@AbIocView(id = R.id.ll_has_commit)
	private LinearLayout ll_has_commit;
	
	@AbIocView(id = R.id.tv_jishi)
	private TextView tv_jishi;
	
	private final int TIME=60;
	private HttpResult httpResult=null;
	
	/***倒计时**/
	private TimeCount time=null;

	/**
	 * Login and registration replies share one path, and update_account is broadcast after
	 * loginResult whatever the outcome.
	 */
	private final MyHandler<LoginActivity> handler=new MyHandler<LoginActivity>(LoginActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity=mActivityReference.get();
			if(null!=activity){
				switch (msg.what) {
            	case HttpContast.URL_LOGIN:
            	case HttpContast.URL_REGIST:
            		LoginActivity.this.loginResult(msg,activity);
            		LoginActivity.this.sendBroadcast(new Intent("update_account"));
            		break;
				case HttpContast.URL_SEND_CODE:
					//验证码发送结果
					BaseEntry baseEntry=(BaseEntry)msg.obj;
					AppUtils.showToast(activity, baseEntry.getMsg());
					// The countdown starts only when the reply reports success, so a failed send
					// leaves btn_send available.
					if(baseEntry.isSuccess()){
						//发送验证码成功--开始倒计时
						activity.sendCode();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Countdown for the resend button, created in init with 60000 ms in total and 1000 ms ticks.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			btn_send.setVisibility(View.VISIBLE);
			btn_resend.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			StringBuffer content=new StringBuffer();
			content.append("重新发送");
			content.append("(");
			// Whole seconds left, rounded down: 59400 ms shows 59.
			content.append((millisUntilFinished / 1000));
			content.append(")");
			tv_jishi.setText(content.toString());
		}

		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.httpResult=null;
		// Cancelling stops further ticks that would otherwise keep writing to tv_jishi after the
		// activity is gone.
		if (null!=time) {
			time.cancel();
			time=null;
		}
	}
	
	@Override
	protected void init() {
		super.init();
		tv_head_name.setText(R.string.login);
		httpResult=new HttpResult(this,handler,"");
		time = new TimeCount(60000, 1000);
		// The Android ID becomes the device id sent with login and registration, filled only when
		// none is set yet.
		if (StringUtils.isNull(MyContast.registId)) {
			MyContast.registId=AppManagerUtils.getAndroidId(LoginActivity.this);
		}
		//初始化视图
		String isExist=(String)OprationSp.getData(context, "isExist", "");
		if (StringUtils.isNull(isExist)) {
			if ("isExist".equals(isExist)) {
				//已经填写过注册信息
				ll_only_tel.setVisibility(View.VISIBLE);
				ll_has_commit.setVisibility(View.GONE);
			}else {
				//未填
				ll_only_tel.setVisibility(View.GONE);
				ll_has_commit.setVisibility(View.VISIBLE);
			}
		}else {
			ll_only_tel.setVisibility(View.VISIBLE);
			ll_has_commit.setVisibility(View.GONE);
		}
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		/**返回**/
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_next:
			// Only a number passing StringUtils.isPhone is sent; otherwise the toast tells an
			// empty field apart from a malformed one.
			if (StringUtils.isPhone(this.et_only_tel.getText().toString())) {
				//下一步
				userLogin(this.et_only_tel.getText().toString());
			}else {
				if (StringUtils.isNull(this.et_only_tel.getText().toString())) {
					AppUtils.showToast(LoginActivity.this, "手机号不能为空");
				}else {
					AppUtils.showToast(LoginActivity.this, "手机号不合格");
				}
			}
			break;
		/**发送验证码**/
		case R.id.btn_send:
			if(StringUtils.isPhone(this.et_tel.getText().toString())){
				sendCode("1",this.et_tel.getText().toString());
			}else {
				if (StringUtils.isNull(this.et_tel.getText().toString())) {
					AppUtils.showToast(LoginActivity.this, "手机号不能为空");
				}else {
					AppUtils.showToast(LoginActivity.this, "手机号错误");
				}
			}
			break;
		/**登录**/
		case R.id.btn_login:
			if (StringUtils.isPhone(this.et_tel.getText().toString())) {
				if (StringUtils.isNull(this.et_vercode.getText().toString())) {
					AppUtils.showToast(LoginActivity.this, "请输入验证码");
					return;
				}
				// Stored before the registration reply arrives, so the flag stays set even if
				// registration then fails.
				OprationSp.saveData(context, "isExist", "isExist");
				userRegist(this.et_tel.getText().toString(),this.et_vercode.getText().toString());
			}else {
				if (StringUtils.isNull(this.et_tel.getText().toString())) {
					AppUtils.showToast(LoginActivity.this, "手机号不能为空");
				}else {
					AppUtils.showToast(LoginActivity.this, "手机号不合格");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送验证码：回调
	 */
	private void sendCode(){
		btn_send.setVisibility(View.GONE);
		btn_resend.setVisibility(View.VISIBLE);
		if(null!=time){
			time.start();
		}
	}
	
	/**
	 * 处理登录或注册结果
	 * @param msg
	 */
	private void loginResult(Message msg,LoginActivity activity){
		AppMemberEntry appMemberEntry=(AppMemberEntry)msg.obj;
		AppUtils.showToast(LoginActivity.this,appMemberEntry.getMsg());
		if(appMemberEntry.isSuccess()){
			MemberBean memberBean=appMemberEntry.getAppMember();
			if(null!=memberBean){
				// Session fields are filled only when the reply carries a member, yet any
				// successful reply closes the activity.
				MyContast.isLogin=true;
				MyContast.accessToken=memberBean.getAccessToken();
				MyContast.point=memberBean.getPoint();
				MyContast.userTel=memberBean.getUsername();
				// Without a nickname, the username serves as the display name.
				if (StringUtils.isNull(memberBean.getNickname())) {
					MyContast.userNickName=memberBean.getUsername();
				}else {
					MyContast.userNickName=memberBean.getNickname();
				}
				MyContast.headIconUrl=memberBean.getHeadPortrait();
				MyContast.isUserSign=memberBean.getIsSign();
				
				AppUtils.saveLoginInfo(activity,memberBean);
			}
			this.sendBroadcast(new Intent("action_account").putExtra("type",2));
			LoginActivity.this.finish();
		}else{
			//登录失败，如果手机号未注册，显示获取验证码界面
			if (msg.what==HttpContast.URL_LOGIN) {
				activity.ll_only_tel.setVisibility(View.GONE);
				activity.ll_has_commit.setVisibility(View.VISIBLE);
				et_tel.setText(et_only_tel.getText());
			}
			//验证码失败
			btn_send.setVisibility(View.VISIBLE);
			btn_resend.setVisibility(View.GONE);
			// cancel does not call onFinish, so the button swap just above is what restores
			// btn_send.
			if(null!=time){
				time.cancel();
			}
		}
	}
	
	/**
	 * 根据手机号和设备号，判断是注册，还是登录
	 * @param tel
	 */
	private void userLogin(String tel){
		httpResult.userLogin(HttpContast.URL_LOGIN, tel, MyContast.registId);
	}
	
	/**
	 * 注册调用接口
	 * @param username
	 * @param verifCode
	 */
	private void userRegist(String username,String verifCode) {
		// Besides the number and code, sends the device id, phone name and OS from
		// AppManagerUtils, the platform string Android, and MyContast.cid and alias.
		httpResult.userRegist(HttpContast.URL_REGIST, username, MyContast.registId, verifCode, MyContast.registId,
				AppManagerUtils.getPhoneName(), AppManagerUtils.getPhoneOs(), "Android",MyContast.cid,MyContast.alias);
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param movement
	 * @param username
	 */
	private void sendCode(String movement, String username) {
		httpResult.sendCode(HttpContast.URL_SEND_CODE, movement, username);
	}
}
