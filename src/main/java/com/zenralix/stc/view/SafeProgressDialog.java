/*
 * Progress dialog with the loading layout that skips show and dismiss once its Activity is
 * finishing, so neither call reaches a window that is going away. The context passed in must be an
 * Activity, since the constructor casts it. A null or empty message keeps the layout's own text.
 */
package com.zenralix.stc.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenralix.stc.R;

/**
 * 加载框：所在 Activity 正在关闭时不再显示或关闭，避免窗口已失效的异常
 */
public class SafeProgressDialog extends ProgressDialog {
	private Activity mActivity;
	private String message;

	public SafeProgressDialog(Context context, String message) {
		super(context, R.style.myDialog);
		mActivity = (Activity) context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		if (!TextUtils.isEmpty(message)) {
			((TextView) findViewById(R.id.tv_loading)).setText(message);
		}
	}

	@Override
	public void show() {
		if (!mActivity.isFinishing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (!mActivity.isFinishing()) {
			super.dismiss();
		}
	}
}
