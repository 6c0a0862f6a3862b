/*
 * Shows every car brand grouped under first-letter headers and lets the user pick a model type of
 * a brand. The brand list is fetched on create; tapping a row remembers it as parentCarBean and
 * requests its style types, which appear in a CarStyleListPopub below the header. When a
 * CLASS_CARCHOOSE message reaches the handler, the chosen model either goes back as the result or
 * opens CarModelActivity, depending on the "activity_type" extra. A scroll listener keeps a
 * floating label showing the letter section at the top of the list.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.ChooseCarAdapter;
import com.zenralix.stc.bean.CarStyleBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.entry.CarStyleEntry;
import com.zenralix.stc.entry.StyleTypeEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.view.CarStyleListPopub;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车款
 */
public class ChooseCarStyleActivity extends BaseActivity {

	/**
	 * Static so CarModelActivity can finish this screen through close(); set in init and cleared
	 * in onDestroy.
	 */
	private static Activity activity=null;
	
	@AbIocView(id = R.id.lv_car_list)
	private ListView lv_car_list;

	@AbIocView(click = "onClick",id = R.id.iv_back)
	private ImageView iv_back;

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;

	@AbIocView(id = R.id.rl_activity_head)
	private RelativeLayout rl_activity_head;

	@AbIocView(id = R.id.ll_choose_car)
	private LinearLayout ll_choose_car;
	
	@AbIocView(id = R.id.tv_car_xufu)
	private TextView tv_xufu;

	private ChooseCarAdapter chooseCarAdapter = null;

	private CarStyleListPopub carMenu;
	
	/**
	 * Stack of list positions of letter headers the user has scrolled past; its top is the header
	 * shown in tv_xufu.
	 */
	private List<Integer> positionStack=new ArrayList<Integer>();
	
	private HttpResult httpResult = null;
	
	private OptionsBean parentCarBean=null;
	
	/**
	 * Read from the "activity_type" extra; 0 returns the chosen model as a result, any other value
	 * goes on to CarModelActivity.
	 */
	private int type=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car);
		init();
		getCarStyles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		carMenu=null;
		chooseCarAdapter=null;
		positionStack=null;
		httpResult = null;
		parentCarBean=null;
		activity=null;
	}

	@Override
	protected void init() {
		super.init();
		activity=this;
		tv_head_name.setText(R.string.choose_car);
		httpResult = new HttpResult(ChooseCarStyleActivity.this,handler,"");
		type=getIntent().getIntExtra("activity_type", 0);
		chooseCarAdapter = new ChooseCarAdapter(context);
		lv_car_list.setAdapter(chooseCarAdapter);
		initListen();
	}
	
	/**
	 * 监听
	 */
	private void initListen(){
		lv_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OptionsBean carBean=(OptionsBean)chooseCarAdapter.getItem(position);
				// Kept so the brand can be handed to CarModelActivity once a model type is chosen.
				parentCarBean=carBean;
				getStylesType(carBean.getValue());
			}
		});
		
		lv_car_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With headers at 0 and 5: first visible 1 pushes 0 and shows its letter; first
                // visible 6 pushes 5; scrolling back to 4 pops 5 and shows header 0 again.
                if(firstVisibleItem>=1){
                	tv_xufu.setVisibility(View.VISIBLE);
                	// A title is pushed once, however often onScroll reports the same first row.
                	if(chooseCarAdapter.isTitle((OptionsBean)chooseCarAdapter.getItem(firstVisibleItem-1))
                			&& !positionStack.contains(firstVisibleItem-1)){//上一项是标题时记录其位置
                		positionStack.add(firstVisibleItem-1);
                		tv_xufu.setText(((OptionsBean)chooseCarAdapter.getItem(positionStack.get(positionStack.size()-1))).getText());
                	}else if(!positionStack.isEmpty() && firstVisibleItem<positionStack.get(positionStack.size()-1)){//向后滚动
                		positionStack.remove(positionStack.size()-1);
                		if(!positionStack.isEmpty()){
							tv_xufu.setText(((OptionsBean)chooseCarAdapter.getItem(positionStack.get(positionStack.size()-1))).getText());
                		}
                	}
                }else{
                	// At the very top the real header is visible, so the floating label is hidden;
                	// the stack keeps its entries.
                	tv_xufu.setVisibility(View.GONE);
                }
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 关闭当前activity
	 */
	public static void close(){
		// Does nothing when no instance is alive.
		if(activity!=null){
			activity.finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private final MyHandler<ChooseCarStyleActivity> handler = new MyHandler<ChooseCarStyleActivity>(this) {

		@Override
		public void handleMessage(Message msg) {
			ChooseCarStyleActivity activity = mActivityReference.get();
			// A reply that arrives after onDestroy finds the adapter nulled and is dropped.
			if (activity != null && activity.chooseCarAdapter != null) {
				switch (msg.what) {
				// The list is cleared first, so a failed or empty reply leaves it empty.
				case HttpContast.URL_CAR_STYLES:
					activity.chooseCarAdapter.clear();
					CarStyleEntry carEntry = (CarStyleEntry) msg.obj;
					if (carEntry.isSuccess()) {
						CarStyleBean[] carStyleBeans = carEntry.getCarBrands();
						if (carStyleBeans != null
								&& carStyleBeans.length > 0) {
							ArrayList<Object> arrayList = new ArrayList<Object>();
							// For each brand group, a header row with the letter as both text and
							// value is added, then that group's options.
							List<String> firstChars = new ArrayList<String>();
							for (CarStyleBean carStyleBean : carStyleBeans) {
								firstChars.add(carStyleBean.getFirstLetter());
								OptionsBean titleBean = new OptionsBean(
										carStyleBean.getFirstLetter(), carStyleBean.getFirstLetter());
								arrayList.add(titleBean);
								if (carStyleBean.getOptions() != null && carStyleBean.getOptions().length > 0) {
										for (OptionsBean optBean : carStyleBean.getOptions()) {
											arrayList.add(optBean);
										}
								}

							}
							// The letters let the adapter tell header rows from brand rows, which
							// the scroll listener relies on through isTitle.
							activity.chooseCarAdapter.setTitles(firstChars);
							activity.chooseCarAdapter.setList(arrayList);
						}
					}
					break;
				case HttpContast.URL_CAR_STYLE_TYPES:
					StyleTypeEntry styleTypeEntry = (StyleTypeEntry) msg.obj;
					if (styleTypeEntry.isSuccess()) {
						OptionsBean[] options = styleTypeEntry.getOptions();
						if (options != null && options.length > 0) {
							// The popup is handed this same handler and is anchored below the
							// title bar.
							activity.carMenu = new CarStyleListPopub(context, null,
									handler,options);
							activity.carMenu.showAsDropDown(rl_activity_head);
						}
					} else {
						// A failed reply shows its message; a successful reply with no options
						// shows nothing.
						AppUtils.showToast(context, styleTypeEntry.getMsg());
					}
					break;
				case MyContast.CLASS_CARCHOOSE:
					OptionsBean carBean=(OptionsBean)msg.obj;
					// Type 0 returns the model under "car_result" and finishes; otherwise this
					// screen stays open until CarModelActivity calls close().
					if(ChooseCarStyleActivity.this.type==0){
						setResult(RESULT_OK, new Intent().putExtra("car_result", carBean));
						activity.finish();
					}else{
						startActivity(new Intent(activity,CarModelActivity.class)
											.putExtra("parentCarBean", ChooseCarStyleActivity.this.parentCarBean)
											.putExtra("carModel", carBean));
					}
					break;
                    
				default:
					break;
				} 

			}
		}
	};

	/**
	 * 获取所有车型品牌
	 */
	private void getCarStyles() {
		// The brand list arrives in the handler as URL_CAR_STYLES.
		httpResult.getCarStyles(HttpContast.URL_CAR_STYLES);
	}

	/**
	 * 根据品牌id获取下面所有样式
	 * 
	 * @param carBrandId
	 */
	private void getStylesType(String carBrandId) {
		// The style types arrive as URL_CAR_STYLE_TYPES and open the popup.
		httpResult.getStylesType(HttpContast.URL_CAR_STYLE_TYPES, carBrandId);
	}

}
