/*
 * Walks the user from one car model through its style and production year, building the chosen
 * car's display text step by step. onCreate clears the shared MyContast.twoHandCarModel text,
 * appends the brand and model names from the intent, and requests the model by id. The handler
 * stores the reply in appCarModelBean and lists its styles. A style click switches the list to
 * years, and a year click broadcasts the collected ids, closes ChooseCarStyleActivity and
 * finishes. Each click appends its text to the shared builder, so the final string follows the
 * order of the choices.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.ChooseModelAdapter;
import com.zenralix.stc.bean.AppCarModelBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.entry.CarModelEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.DensityUtil;
import com.zenralix.stc.util.MyContast;

import java.util.ArrayList;

public class CarModelActivity extends BaseActivity {

	@AbIocView(id=R.id.lv_car_list)
	private ListView lv_car_list;
	
	@AbIocView(id=R.id.tv_activity_title)
	private TextView tv_head_name;
	
	@AbIocView(id=R.id.ll_choose)
	private LinearLayout ll_choose;
	
	@AbIocView(id=R.id.tv_carstyle_name)
	private TextView tv_carstyle_name;
	
	@AbIocView(click="onClick",id=R.id.iv_back)
	private ImageView iv_back;
	
	@AbIocView(id=R.id.split_line)
	private View split_line;
	
	/**
	 * The adapter's type records which step the list is showing; the item click handler switches
	 * on it to decide what a tap means.
	 */
	private ChooseModelAdapter modelAdapter=null;

	private HttpResult httpResult = null;
	
	/**
	 * Holds the model reply; the styles, years and displacements lists are all read from it, and
	 * it stays null until the server answers.
	 */
	private AppCarModelBean appCarModelBean=null;
	
	private final int TYPE_CAR_MODE = 1;
	
	private final int TYPE_CAR_DISPLACEMENT = 2;
	
	private final int TYPE_CAR_YEAR = 3;
	
	/**
	 * These ids are filled in as the user moves through the steps and are all sent together in the
	 * final broadcast.
	 */
	private String carModelStyleId="";//选择的车型id
	private String carModelDisplacementId="";//选择的排量id
	private String carModelProductYearId="";//选择的年份id
	private String modelId="";//车型id
	private String carModelDisplacementText="";//排量
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_model);
		init();
		OptionsBean carModel=(OptionsBean)getIntent().getSerializableExtra("carModel");
		OptionsBean parentCarBean=(OptionsBean)getIntent().getSerializableExtra("parentCarBean");//父亲品牌
		// The builder is static and shared, so it is emptied first; otherwise text from an earlier
		// pick would prefix this one.
		if(MyContast.twoHandCarModel.length()>0){
			MyContast.twoHandCarModel.delete(0, MyContast.twoHandCarModel.length());
		}
		// With brand "A" and model "B" the text becomes "A B"; without a brand it starts with the
		// space before "B".
		if(parentCarBean!=null){
			MyContast.twoHandCarModel.append(parentCarBean.getText());
		}
		if(null!=carModel){
			modelId=carModel.getValue();
			MyContast.twoHandCarModel.append(" ");
			MyContast.twoHandCarModel.append(carModel.getText());
		}
		// The request is sent with whatever modelId holds, so the list fills only once the handler
		// receives URL_MODEL_BYID.
		carModelById(modelId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		modelAdapter=null;
		httpResult=null;
		appCarModelBean=null;
	}

	@Override
	protected void init() {
		super.init();
		tv_head_name.setText(R.string.choose_car_kuan);
		httpResult = new HttpResult(context,handler,"");
		modelAdapter=new ChooseModelAdapter(context);
		lv_car_list.setAdapter(modelAdapter);
		initListListen();
	}
	
	/**
	 * 监听
	 */
	private void initListListen(){
		lv_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OptionsBean bean=(OptionsBean)modelAdapter.getItem(position);
				switch (modelAdapter.getType()) {
				case TYPE_CAR_MODE:
					carModelStyleId=bean.getValue();
					// Replacing the list also sets TYPE_CAR_YEAR, so the next tap is handled by
					// the year case below.
					setListData(appCarModelBean.getCarModelProductYears(),TYPE_CAR_YEAR);
					tv_head_name.setText(R.string.choose_year);
					MyContast.twoHandCarModel.append(" ");
					MyContast.twoHandCarModel.append(bean.getText());
					break;
				case TYPE_CAR_YEAR:
					// After style "C" and year "D", "A B C" gains the displacement text and then "
					// D".
					MyContast.twoHandCarModel.append(" ");
					MyContast.twoHandCarModel.append(carModelDisplacementText);
                    MyContast.twoHandCarModel.append(" ");
					MyContast.twoHandCarModel.append(bean.getText());
					carModelProductYearId=bean.getValue();
					
					// Listeners for "action_two_hand" receive the ids rather than the text, which
					// stays in MyContast.twoHandCarModel.
					sendBroadcast(new Intent("action_two_hand").putExtra("modelId", modelId)
							.putExtra("carModelStyleId", carModelStyleId).putExtra("carModelDisplacementId", carModelDisplacementId)
							.putExtra("carModelProductYearId",carModelProductYearId));
				    // Finishing the brand chooser as well sends the user straight back to the
				    // screen that opened it.
				    ChooseCarStyleActivity.close();
				    finish();
					break;
				default:
					break;
				}
			}
		});
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private final MyHandler<CarModelActivity> handler=new MyHandler<CarModelActivity>(this) {

		@Override
		public void handleMessage(Message msg) {
			CarModelActivity activity=mActivityReference.get();
            // A reply that arrives after onDestroy finds the adapter nulled and is dropped.
            if(activity!=null && activity.modelAdapter!=null){
            	switch (msg.what) {
				case HttpContast.URL_MODEL_BYID:
					CarModelEntry carModelEntry=(CarModelEntry)msg.obj;
					if(carModelEntry.isSuccess()){
						activity.appCarModelBean=carModelEntry.getAppCarModel();
						if(appCarModelBean!=null){
							activity.tv_carstyle_name.setText(activity.appCarModelBean.getName());
							// Styles are the first step, so the list starts in TYPE_CAR_MODE.
							activity.setListData(appCarModelBean.getCarModelStyles(),TYPE_CAR_MODE);
						}
					}
					break;

				default:
					break;
				}
            }
		}
	};

	/**
	 * 填充数据
	 * @param beans
	 * @param type
	 */
	private void setListData(OptionsBean[] beans,int type){
		// A null array leaves the list and its type unchanged; an empty array clears the list and
		// sets the type but adds no rows.
		if(beans!=null){
			ArrayList<Object> myList=new ArrayList<Object>();
			for(int i=0;i<beans.length;i++){
				myList.add(beans[i]);
			}
		    modelAdapter.clear();
		    // The type is set before the rows so a tap on a new row is already read with the new
		    // step's meaning.
		    modelAdapter.setType(type);
		    if(myList.size()>0){
		    	modelAdapter.setList(myList);
		    }
		}
	}
	
	/**
	 * Adds a tappable label, an arrow icon and a year label to ll_choose; tapping the label hides
	 * the row and shows the displacement list.
	 */
	private void setLineList(String text){
		LinearLayout.LayoutParams prams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		prams.gravity=Gravity.CENTER_VERTICAL;
		// One params object is shared by all three views, giving each a 10dp left margin converted
		// to pixels.
		prams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		TextView title=new TextView(context);
		title.setText(text);
		title.setTextColor(getResources().getColor(R.color.color_displacement_text));
		title.setLayoutParams(prams);
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_choose.setVisibility(View.GONE);
				tv_head_name.setText(R.string.choose_fasdongji);
				setListData(appCarModelBean.getCarModelDisplacements(),TYPE_CAR_DISPLACEMENT);
			}
		});
		ll_choose.addView(title);
		
		ImageView imageView=new ImageView(context);
		imageView.setImageResource(R.drawable.icon_choose);
		imageView.setLayoutParams(prams);
		ll_choose.addView(imageView);
		
		TextView yearTitle=new TextView(context);
		yearTitle.setText(R.string.choose_year);
		yearTitle.setLayoutParams(prams);
		ll_choose.addView(yearTitle);
	}
	
	
	/**
	 * 获取车型
	 */
	public void carModelById(String carModelId){
		// The reply comes back through handler as URL_MODEL_BYID.
		httpResult.carModelById(HttpContast.URL_MODEL_BYID, carModelId);
	}
}
