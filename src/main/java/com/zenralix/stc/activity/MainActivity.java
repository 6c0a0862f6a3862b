/*
 * Hosts the app's three main tabs, each in its own FrameLayout, and switches among them by
 * visibility alone. All three fragments are created and added once in init, so switching tabs
 * never recreates them. Selecting the account tab also broadcasts "action_account" with type 1,
 * and a registered receiver forwards city-change broadcasts to the home fragment. Back handling
 * through onMyBackPressed calls AppUtils.exitApp.
 */
package com.zenralix.stc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.application.StcApplication;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.fragment.AccountFragment;
import com.zenralix.stc.fragment.HomeFragment;
import com.zenralix.stc.fragment.SearchFragment;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;

public class MainActivity extends BaseActivity {

	private HomeFragment homeFragment;
	private SearchFragment searchFragment;
	private AccountFragment accountFragment;

	@AbIocView(id=R.id.fragement_home)
	private FrameLayout fragement_home;
	@AbIocView(id=R.id.fragement_search)
	private FrameLayout fragement_search;
	@AbIocView(id=R.id.fragement_my)
	private FrameLayout fragement_my;

	@AbIocView(click="mainClick",id=R.id.main_radio_home)
	private RadioButton main_radio_home;
	@AbIocView(click="mainClick",id=R.id.main_radio_search)
	private RadioButton main_radio_search;
	@AbIocView(click="mainClick",id=R.id.main_radio_account)
	private RadioButton main_radio_account;
	
	private FragmentTransaction transaction;
	private MyReceiver mMyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StcApplication.getInstance().add(this);
		init();
		// The receiver is registered after init, so homeFragment exists by the time a city-change
		// broadcast arrives.
		registerMyReceiver();
	}

	@Override
	protected void init() {
		super.init();

		homeFragment = new HomeFragment();
		searchFragment = new SearchFragment();
		accountFragment = new AccountFragment();

		addPage(0,homeFragment);
		addPage(1,searchFragment);
		addPage(2,accountFragment);

		// Home tab is visible at start; the other two containers are hidden even though their
		// fragments are already added.
		changePage(0);

	}

	/**
	 * 选中哪页
	 * @param index
	 */
	private void changePage(int index){
		// Each container is set on its own, so exactly one is visible for index 0 to 2 and all are
		// hidden for any other index.
		if(index==0){
			fragement_home.setVisibility(View.VISIBLE);
		}else{
			fragement_home.setVisibility(View.GONE);
		}
		if(index==1){
			fragement_search.setVisibility(View.VISIBLE);
		}else{
			fragement_search.setVisibility(View.GONE);
		}
		if(index==2){
			fragement_my.setVisibility(View.VISIBLE);
		}else{
			fragement_my.setVisibility(View.GONE);
		}
	}  
	private void addPage(int index,Fragment fragment){
		// A new transaction is begun for each page and stored in the shared field, since a
		// transaction can be committed only once.
		transaction = getSupportFragmentManager().beginTransaction();

		if(index==0){   
			transaction.add(R.id.fragement_home, fragment);
		}else if(index==1){ 
			transaction.add(R.id.fragement_search, fragment);
		}else if(index==2){
			transaction.add(R.id.fragement_my, fragment);
		}
		// Each added page goes on the back stack, giving three entries after init.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void mainClick(View v){
		switch(v.getId()){
		case R.id.main_radio_home:
			changePage(0);
			break;
		case R.id.main_radio_search:
			changePage(1);
			break;
		case R.id.main_radio_account:
			changePage(2);
			// The broadcast is sent every time the account tab is selected, even if it is already
			// showing.
			sendBroadcast(new Intent("action_account").putExtra("type", 1));
			break;
		}
	}

	/**注册接收器
	 */
	public void registerMyReceiver(){
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("action_city_change");
		// Passing the permission means only senders holding CITY_CHANGE_PERMISSION can deliver to
		// this receiver.
		registerReceiver(mMyReceiver,filter,MyContast.CITY_CHANGE_PERMISSION,null);
	}


	@Override
	public void onMyBackPressed() {
		AppUtils.exitApp(this);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with registerMyReceiver in onCreate; the same receiver instance must be
		// unregistered.
		unregisterReceiver(mMyReceiver);
		homeFragment = null;
		searchFragment = null;
		accountFragment = null;

	}
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Expects a serializable OptionsBean under "citybean" and hands it to the home
			// fragment as its current city.
			if("action_city_change".equals(action)){
				OptionsBean optionsBean = (OptionsBean) intent.getSerializableExtra("citybean");
				homeFragment.setCurrCity(optionsBean);
			}
		}
	}
}
