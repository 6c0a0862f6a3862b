/*
 * Used-car valuation form: the user picks a car model, enters mileage and purchase price, picks a
 * purchase date and asks for a report. Choosing a model opens ChooseCarStyleActivity. Model ids
 * arrive through a broadcast with action "action_two_hand" at MyReceiver, which stores them in
 * fields and shows the model name. The date returns from a date dialog as a handler message.
 * onClick validates the form and sends the request through HttpResult, and the reply opens
 * ReportResultActivity. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenralix.stc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.entry.EvaluateEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;

/**
 * 二手车评估页面
 */
public class TwoHeadCarActivity extends BaseActivity {

	/** 标题 */
	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;

	/** 返回 */
	@AbIocView(id = R.id.iv_back, click = "onClick")
	private ImageView iv_back;

	/** 选择车型 */
	@AbIocView(id = R.id.ll_choose_car, click = "onClick")
	private LinearLayout ll_choose_car;

	/** 选择日期 */
	@AbIocView(id = R.id.ll_pay_date, click = "onClick")
	private LinearLayout ll_pay_date;

	/** 车型 */
	@AbIocView(id = R.id.tv_car_modle)
	private TextView tv_car_modle;

	/** 公里数 */
	@AbIocView(id = R.id.et_mileage)
	private EditText et_mileage;

	/** 购买价格 */
	@AbIocView(id = R.id.et_pay_price)
	private EditText et_pay_price;

	/** 日期 */
	@AbIocView(id = R.id.tv_pay_date)
	private TextView tv_pay_date;

	/** 查看报告 */
	@AbIocView(id = R.id.tv_look_report, click = "onClick")
	private TextView tv_look_report;

	/** HTTP请求 */
	private HttpResult httpResult = null;
	/** 广播接收器 */
	private MyReceiver mMyReceiver;
	/** 汽车款式Id */
	private String carModelStyleId = "";
	/** 汽车排量Id */
	private String carModelDisplacementId = "";
	/** 汽车年份Id */
	private String carModelProductYearId = "";
	/** 汽车型号Id */
	private String modelId = "";
	/** 购车日期 */
	private String payDate = "";

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpContast.URL_CAR_EVALUATE:
				EvaluateEntry evaluateEntry = (EvaluateEntry) msg.obj;
				// Both outcomes open the report page; a failed valuation passes an empty price
				// string, so the page receives the extra in either case.
				if (evaluateEntry.isSuccess()) {
					startActivity(new Intent(context, ReportResultActivity.class)
							.putExtra("price", evaluateEntry.getPrice()));
				} else {
					startActivity(new Intent(context, ReportResultActivity.class)
							.putExtra("price", ""));
				}
				break;
			case AppUtils.DIALOG_PAY_DATE_CHANGE:
				// msg.obj carries the chosen date; payDate is the value sent in the request, and
				// the TextView only displays it.
				payDate = msg.obj.toString();
				tv_pay_date.setText(payDate);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headtwo);

		init();

		// Must be matched by the unregisterReceiver call in onDestroy; Android reports a leaked
		// receiver when an activity is destroyed while still registered.
		registerMyReceiver();
	}

	@Override
	protected void init() {
		super.init();

		tv_head_name.setText(R.string.two_hand_car);

		httpResult = new HttpResult(context, handler, "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_choose_car:
			startActivity(new Intent(this, ChooseCarStyleActivity.class)
					.putExtra("activity_type", 1));
			break;
		case R.id.ll_pay_date:
			// The trailing 2 is passed on to the date dialog; the picked date comes back as
			// DIALOG_PAY_DATE_CHANGE.
			AppUtils.showDateDialog(this, handler, 2);
			break;
		case R.id.tv_look_report:
			// A request needs all four values. The model check uses the displayed text, which
			// MyReceiver fills when a model broadcast arrives.
			if (StringUtils.isNull(et_mileage.getText().toString())
					|| StringUtils.isNull(payDate)
					|| StringUtils.isNull(et_pay_price.getText().toString())
					|| StringUtils.isNull(tv_car_modle.getText().toString())) {
				
				// Fields are checked in a different order from the condition above (model, price,
				// mileage, date), and only the first missing one is reported: with price and date
				// both blank, only the price prompt appears.
				if (StringUtils.isNull(tv_car_modle.getText().toString())) {
					AppUtils.showToast(context, "请选择车型");
				}else if(StringUtils.isNull(et_pay_price.getText().toString())){
					AppUtils.showToast(context, "请输入购买价格");
				}else if(StringUtils.isNull(et_mileage.getText().toString())){
					AppUtils.showToast(context, "请输入当前里程");
				}else if(StringUtils.isNull(payDate)){
					AppUtils.showToast(context, "请输入购车日期");
				}
			} else {
				// The ids are those last stored by MyReceiver; before any broadcast they are still
				// the empty strings set in their declarations.
				carEvaluate(modelId, carModelStyleId,
						carModelDisplacementId, carModelProductYearId,
						et_mileage.getText().toString(), payDate,
						et_pay_price.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 注册广播接收器
	 */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// MyReceiver checks this same action again in onReceive, so it acts only on model
		// broadcasts.
		filter.addAction("action_two_hand");
		registerReceiver(mMyReceiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_two_hand".equals(intent.getAction())) {
				// getStringExtra returns null for a missing extra, so an id absent from the
				// broadcast replaces the previous value with null.
				modelId = intent.getStringExtra("modelId");
				carModelStyleId = intent.getStringExtra("carModelStyleId");
				carModelDisplacementId = intent.getStringExtra("carModelDisplacementId");
				carModelProductYearId = intent.getStringExtra("carModelProductYearId");
				// The displayed name comes from MyContast.twoHandCarModel rather than from the
				// intent, so that value must be set before this broadcast arrives.
				tv_car_modle.setText(MyContast.twoHandCarModel.toString());
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy; mMyReceiver was created and registered in onCreate.
		unregisterReceiver(mMyReceiver);

		httpResult = null;

		super.onDestroy();
	}

	/**
	 * 二手车评估
	 * 
	 * @param carModelId
	 *            车型Id
	 * @param carModelStyleId
	 *            款式Id
	 * @param carModelDisplacementId
	 *            排量Id
	 * @param carModelProductYearId
	 *            年份Id
	 * @param km
	 *            行驶公里数
	 * @param buyDate
	 *            购车日期
	 * @param buyPrice
	 *            购车价格
	 */
	private void carEvaluate(String carModelId, String carModelStyleId,
			String carModelDisplacementId, String carModelProductYearId,
			String km, String buyDate, String buyPrice) {

		httpResult.carEvaluate(HttpContast.URL_CAR_EVALUATE,
				carModelId, carModelStyleId, carModelDisplacementId,
				carModelProductYearId, km,
				buyDate, buyPrice);
	}
}
