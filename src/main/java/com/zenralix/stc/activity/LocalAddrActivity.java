/*
 * Lets the user pick a city, either from a full list grouped under first-letter headers or from
 * live search results, and reports the choice. onCreate builds both list adapters and an
 * HttpResult bound to the handler, then requests the city list, and the handler turns each reply
 * into adapter rows. A letter side bar jumps the grouped list, while a floating label tracks the
 * current group during scrolling through a stack of header positions. Any pick, including the
 * current-location row, stores the area with AppUtils.setCurrArea, sends an action_city_change
 * broadcast carrying an OptionsBean and finishes the activity.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.CitySearchListAdapter;
import com.zenralix.stc.adapter.LoctionAdapter;
import com.zenralix.stc.bean.AreaBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.entry.CityEntry;
import com.zenralix.stc.entry.SearchCityEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
* 地址选择
*/
public class LocalAddrActivity extends AbActivity {

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
		
	/**返回按钮**/
	@AbIocView(id = R.id.iv_back,click="onClick")
	private ImageView iv_back;
	
	/**城市字母排序**/
	@AbIocView(id = R.id.sb_charbar)
	private SideBar sb_charbar;
	/**
	 * Floating group label over the city list, shown only while the first visible row is past row
	 * 0 and set to the text of the header on top of positionStack.
	 */
	@AbIocView(id = R.id.tv_city_xufu)
	private TextView tv_xufu;
	/**城市列表**/
	@AbIocView(id = R.id.lv_city_list)
	private ListView lv_city_list;
	
	/**当前地址**/
	@AbIocView(id = R.id.tv_curr_city,click="onClick")
	private TextView tv_curr_city;
	@AbIocView(id = R.id.ll_show_city)
	private LinearLayout ll_no_seach;
	@AbIocView(id = R.id.lv_search_city_list)
	private ListView lv_search_list;
	/**输入地址**/
	@AbIocView(id = R.id.et_search_word)
	private EditText et_search_key;
	
	/**** private****/
	private Activity context;
	
	/**
	 * Rows mix header OptionsBeans built from a first letter with city OptionsBeans; nulled in
	 * onDestroy, which is what the handler checks to drop late replies.
	 */
	private LoctionAdapter loctionAdapter=null;
	/**搜索结果城市列表**/
	private CitySearchListAdapter searchListAdapter=null;
	
	/**
	 * Positions of header rows already scrolled above the top, in the order they were passed; the
	 * last entry names the group in the floating label.
	 */
	private List<Integer> positionStack=new ArrayList<Integer>();
	
	/**
	 * Each request carries a URL constant that comes back as msg.what in the handler, with the
	 * parsed entry in msg.obj.
	 */
	private HttpResult httpResult=null;
	
	@SuppressLint("HandlerLeak")
	private final BaseActivity.MyHandler<LocalAddrActivity> handler=new BaseActivity.MyHandler<LocalAddrActivity>(LocalAddrActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			final LocalAddrActivity activity=mActivityReference.get();
			// A reply that arrives after onDestroy finds the adapters nulled and is dropped.
			if (activity == null || activity.loctionAdapter == null) {
				return;
			}
			switch (msg.what) {
            case HttpContast.URL_CITY_LIST:
            	// The list is cleared before the success check, so a failed reply leaves it empty.
            	activity.loctionAdapter.clear();
            	CityEntry cityEntry=(CityEntry)msg.obj;
            	if(cityEntry.isSuccess()){
            		AreaBean[] cityBeans= cityEntry.getAppAreas();
            		if(null!=cityBeans&&cityBeans.length>0){
            			// Flattens the groups: each AreaBean adds one header row made from its
            			// first letter, then its options. Example: group A with two cities and
            			// group B with one give rows A, a1, a2, B, b1 and titles [A, B].
            			final ArrayList<Object> objects=new ArrayList<Object>();
            			List<String> titles=new ArrayList<String>();
            			for (AreaBean areaBean : cityBeans) {
            				titles.add(areaBean.getFirstLetter());
            				objects.add(new OptionsBean(areaBean.getFirstLetter(), areaBean.getFirstLetter()));
            				if(null!=areaBean.getOptions()&&areaBean.getOptions().length>0){
            					for (OptionsBean optionsBean : areaBean.getOptions()) {
            						objects.add(optionsBean);
								}
            				}
						}
            			activity.loctionAdapter.setTitles(titles);
            			activity.loctionAdapter.setList(objects);
            		}
            	}
				break;
			case HttpContast.URL_SEARCH_CITY_LIST:
				// Clearing first means a successful reply with no options leaves the search list
				// shown but empty.
				activity.searchListAdapter.clear();
				SearchCityEntry searchCityEntry=(SearchCityEntry)msg.obj;
            	if(searchCityEntry.isSuccess()){
            		//显示数据结果
            		activity.ll_no_seach.setVisibility(View.GONE);
            		activity.lv_search_list.setVisibility(View.VISIBLE);
            		ArrayList<Object> searchList=new ArrayList<Object>();
        			OptionsBean[] optionsBeans=searchCityEntry.getOptions();
        			if(null!=optionsBeans&&optionsBeans.length>0){
        				for (OptionsBean optionsBean : optionsBeans) {
        					searchList.add(optionsBean);
						}
        				activity.searchListAdapter.setList(searchList);
        			}
            	}else{
            		//无搜索结果
            		AppUtils.showToast(activity, searchCityEntry.getMsg());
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
		setContentView(R.layout.activity_location);
		
		context=this;
		
		init();
		// Must run after init, because the reply is handled through httpResult and loctionAdapter,
		// both created there.
		getCityList();
	}
	
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		// Nulling the adapters before super.onDestroy makes a reply still in flight hit the
		// handler's null check and be ignored.
		this.loctionAdapter=null;
		this.searchListAdapter=null;
		this.positionStack=null;
		this.httpResult=null;
		
		context=null;
		super.onDestroy();
	}

	/**
	 * 初始化控件，并设置监听
	 */
	private void init(){
		tv_head_name.setText("选择城市");
		httpResult=new HttpResult(this,handler,"");
		ll_no_seach.setVisibility(View.VISIBLE);
		lv_search_list.setVisibility(View.GONE);
		searchListAdapter=new CitySearchListAdapter(context);
		lv_search_list.setAdapter(searchListAdapter);
		loctionAdapter=new LoctionAdapter(this);
		lv_city_list.setAdapter(loctionAdapter);
		tv_curr_city.setText(MyContast.locationAreaName);
		initListen();
	}
	
	private void initListen(){
		sb_charbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Starting at -1 lets a null adapter after onDestroy leave the list unmoved, the
				// same as getPositionFor returning -1.
				int position=-1;
				if(null!=loctionAdapter){
					position = loctionAdapter.getPositionFor(s);
				}
				if(position!=-1){
					lv_city_list.setSelection(position+1);
				}
			}
		});
		
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OptionsBean cityBean=(OptionsBean) loctionAdapter.getItem(position);
				AppUtils.setCurrArea(context, cityBean.getValue(), cityBean.getText());
				sendBroadcast(new Intent("action_city_change").putExtra("citybean", cityBean));
				finish();
			}
		});
		
		lv_city_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  

            }  

            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {  
                // Row 0 is the first header, so the label is hidden while it is at the top and the
                // stack is not touched.
                if(firstVisibleItem>=1){
                	tv_xufu.setVisibility(View.VISIBLE);
                	// When the row just above the first visible one is a header not yet on the stack,
                	// its position is pushed. Otherwise, scrolling back above the latest pushed header
                	// pops it.
                	if(loctionAdapter.isTitle((OptionsBean)loctionAdapter.getItem(firstVisibleItem-1))
                			&& !positionStack.contains(firstVisibleItem-1)){
                		positionStack.add(firstVisibleItem-1);
                	}else{
                		// Example with headers at rows 0 and 5: first visible 1 pushes 0, first
                		// visible 6 pushes 5 and the label shows row 5; scrolling back to first
                		// visible 4 pops 5 because 4 < 5, and the label shows row 0 again. At most
                		// one entry is popped per scroll callback.
                		if(!positionStack.isEmpty()&&firstVisibleItem<positionStack.get(positionStack.size()-1)){
                			positionStack.remove(positionStack.size()-1);
                		}
                	}
                	if (positionStack.size() >= 1) {
                		tv_xufu.setText(((OptionsBean)loctionAdapter.getItem(positionStack.get(positionStack.size()-1))).getText());     
                	}  
                } else {  
                	tv_xufu.setVisibility(View.GONE);  
                }  
            }  
        }); 
		
		lv_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OptionsBean cityBean=(OptionsBean) searchListAdapter.getItem(position);
				AppUtils.setCurrArea(context, cityBean.getValue(), cityBean.getText());
				sendBroadcast(new Intent("action_city_change").putExtra("citybean", cityBean));
				finish();
			}
		});
		
		et_search_key.addTextChangedListener(new TextWatcher() {
			 	@Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                 //监听文字实时变化 
					if(!StringUtils.isNull(et_search_key.getText().toString())){
						// Every edit with non-empty text sends a new search; each reply clears and
						// refills the same adapter, so the last reply to arrive is what stays
						// shown.
						getSearchCityList(et_search_key.getText().toString());
					}
	            }
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
	 
	            }
	            @Override
	            public void afterTextChanged(Editable s) {
	 
	            }
	        });
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_curr_city:
			AppUtils.setCurrArea(context, MyContast.locationAreaId, MyContast.locationAreaName);
			// Wraps the location id and name from MyContast in a new OptionsBean so the broadcast
			// has the same shape as a list pick.
			sendBroadcast(new Intent("action_city_change").putExtra("citybean", new OptionsBean(MyContast.locationAreaId, MyContast.locationAreaName)));
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取城市列表
	 */
	private void getCityList(){
		httpResult.getCityList(HttpContast.URL_CITY_LIST);
	}
	
	/**
	 * 搜索城市
	 */
	private void getSearchCityList(String searchKey){
		if(!StringUtils.isNull(searchKey)){
			httpResult.getSearchCityList(HttpContast.URL_SEARCH_CITY_LIST,searchKey);
		}
	}
}
