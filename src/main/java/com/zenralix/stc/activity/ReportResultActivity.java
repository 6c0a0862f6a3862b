/*
 * Shows the outcome of a report from the "price" extra. A non-empty price shows the success panel
 * with that price. Otherwise the failure panel appears and the confirm button is relabelled with
 * report_again. The back icon and that button both just close the screen.
 */
package com.zenralix.stc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.util.StringUtils;

public class ReportResultActivity extends BaseActivity {

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	
	@AbIocView(click = "onClick" ,id = R.id.iv_back)
	private ImageView iv_back;
	
	@AbIocView(click = "onClick" ,id = R.id.tv_sure_report)
	private TextView tv_sure_report;
	
	@AbIocView(id = R.id.tv_price)
	private TextView tv_price;
	
	@AbIocView(id = R.id.rl_success_report)
	private RelativeLayout rl_success;
	
	@AbIocView(id = R.id.rl_fail_report)
	private RelativeLayout rl_fail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		init();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	protected void init(){
		super.init();
		tv_head_name.setText(R.string.report_result);
		
		String price = getIntent().getStringExtra("price");
		
		if(StringUtils.isNull(price)){
			rl_fail.setVisibility(View.VISIBLE);
			rl_success.setVisibility(View.GONE);
			
			tv_sure_report.setText(R.string.report_again);
		}else{
			rl_fail.setVisibility(View.GONE);
			rl_success.setVisibility(View.VISIBLE);
			tv_price.setText(price);
		}

	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		// The button closes the screen in both outcomes, whichever label it shows.
		case R.id.tv_sure_report:	  
			finish();
			break;
		}
	}

}
