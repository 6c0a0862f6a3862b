/*
 * Shows one system message passed in under "mess_bean" and lets the user delete it with the
 * header's right-hand button. Deletion sends the message id and the access token through
 * HttpResult; the reply reaches the handler, which shows the server's message and, on success,
 * returns RESULT_OK and closes.
 */
package com.zenralix.stc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.bean.SysMessBean;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;

/**
 * @描述: 系统消息详细内容页面
 */
public class MessDeatilActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_activity_title,click = "")
	private TextView tv_head_name = null;
	@AbIocView(id = R.id.iv_back,click = "onClick")
	private ImageView iv_back = null;
	@AbIocView(id = R.id.iv_head_right,click = "onClick")
	private ImageView iv_delete_all = null;
	@AbIocView(id = R.id.tv_item_title,click = "")
	private TextView tv_item_title = null;
	@AbIocView(id = R.id.tv_item_time,click = "")
	private TextView tv_item_time = null;
	@AbIocView(id = R.id.tv_item_des,click = "")
	private TextView tv_item_des = null;
	
	private HttpResult httpResult = null;
	private SysMessBean messBean = null;
	
	/**
	 *@描述 线程回调方法 
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The toast shows the server's text whether or not the delete succeeded.
				case HttpContast.URL_DELETE_MESS:
					BaseEntry baseEntry = (BaseEntry)msg.obj;
					AppUtils.showToast(context, baseEntry.getMsg());
					if(baseEntry.isSuccess()){
						// Only a successful delete sets RESULT_OK; on failure the page stays open.
						setResult(RESULT_OK);
						finish();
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
		setContentView(R.layout.activity_mess_deatil);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpResult = null;
	}
	/**
	 * 无参初始化方法(可以被重写,若重写,请调用super()后再写方法体)
	 */
	@Override
	protected void init() {
		super.init();
		tv_head_name.setText(R.string.center_sys_mess);
		iv_delete_all.setVisibility(View.VISIBLE);
		iv_delete_all.setImageResource(R.drawable.sysmessd_delete_btn);
		httpResult = new HttpResult(context, handler,"");
		// A missing extra leaves the fields blank and makes the delete button do nothing.
		messBean = (SysMessBean)getIntent().getSerializableExtra("mess_bean");
		if(messBean != null){
			tv_item_title.setText(messBean.getTitle());
			tv_item_des.setText(messBean.getContent());
			tv_item_time.setText(messBean.getCreateDate());
		}
	}
	/**
	 * @描述 控件点击事件
	 * @param view 被点击的view
	 * @return void
	 */
	public void onClick(View view){
		switch (view.getId()) {
		    case R.id.iv_back:
		    	finish();
		    	break;
		    case R.id.iv_head_right:
		    	if (messBean != null) {
		    		// The id is sent as a string, e.g. 42 becomes "42".
		    		userDeleteMess(messBean.getId() + "");
		    	}
		    	break;
			default:
				break;
		}
	}
	/**
	 * 
	 * @Title: userDeleteMess 
	 * @Description: 删除消息
	 * @param messIds
	 * @return void
	 */
	private void userDeleteMess(final String messIds){
		// Without an access token no request is sent and the tap has no visible effect.
		if(!StringUtils.isNull(MyContast.accessToken)){
			httpResult.userDeleteMess(HttpContast.URL_DELETE_MESS, MyContast.accessToken, messIds);
		}
	}
}
