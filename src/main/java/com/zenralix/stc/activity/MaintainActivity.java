/*
 * Shows a paged list of shops that can be narrowed by category, distance, area and sort order
 * through drop-down menus in a header row. onCreate takes the category from the intent. init then
 * builds the adapters and the request helper, after which one request fetches the menu options and
 * another fetches page 1 of shops. Both replies come back through the one handler. Each menu
 * choice sets the matching field (classId, dist, areaId or sortWay) and calls updateShop, which
 * restarts from page 1. Header taps, menu item clicks and taps outside the menu share the isClick
 * counters, which decide whether a header tap opens or closes its menu.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.MainTainAdapter;
import com.zenralix.stc.adapter.MenuClassAdapter;
import com.zenralix.stc.bean.FindScreenBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.bean.ParentOptionBean;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.entry.FindScreenEntry;
import com.zenralix.stc.entry.ShopInfoEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;

import java.util.ArrayList;

/**
 * @描述: 维修列表
 */
public class MaintainActivity extends BaseActivity{
	@AbIocView(id = R.id.tv_activity_title,click = "")
	private TextView tv_head_name = null;
	@AbIocView(id = R.id.iv_back,click = "onClick")
	private ImageView iv_back = null;
	@AbIocView(id = R.id.iv_head_right,click = "onClick")
	private ImageView iv_search = null;
	@AbIocView(id = R.id.rl_title_class,click = "onClick")
	private RelativeLayout rl_title_class = null;
	@AbIocView(id = R.id.rl_title_dist,click = "onClick")
	private RelativeLayout rl_title_dist = null;
	@AbIocView(id = R.id.rl_title_range,click = "onClick")
	private RelativeLayout rl_title_range = null;
	@AbIocView(id = R.id.rl_title_sort,click = "onClick")
	private RelativeLayout rl_title_sort = null;
	@AbIocView(id = R.id.tv_title_class,click = "")
	private TextView tv_class = null;
	@AbIocView(id = R.id.tv_title_dist,click = "")
	private TextView tv_dist = null;
	@AbIocView(id = R.id.tv_title_range,click = "")
	private TextView tv_area = null;
	@AbIocView(id = R.id.tv_title_sort,click = "")
	private TextView tv_sort = null;
	@AbIocView(id = R.id.ll_class_menu,click = "")
	private LinearLayout ll_class_menu = null;
	@AbIocView(id = R.id.ll_list_layout,click = "")
	private LinearLayout ll_list_layout = null;
	@AbIocView(id = R.id.rl_no_message,click = "")
	private RelativeLayout no_message = null;
	@AbIocView(id = R.id.lv_class_list1,click = "")
	private ListView lv_list_left = null;
	@AbIocView(id = R.id.lv_class_list2,click = "")
	private ListView lv_list_right = null;
	@AbIocView(id = R.id.ablv_shop_list,click = "")
	private AbPullListView shop_listview = null;
	@AbIocView(id = R.id.iv_class_icon,click = "")
	private ImageView class_icon = null;
	@AbIocView(id = R.id.iv_dist_icon,click = "")
	private ImageView dist_icon = null;
	@AbIocView(id = R.id.iv_range_icon,click = "")
	private ImageView area_icon = null;
	@AbIocView(id = R.id.iv_sort_icon,click = "")
	private ImageView sort_icon = null;
	@AbIocView(id = R.id.view_fill,click = "")
	private View view_fill = null;
	
	/**
	 * The left adapter serves every menu, and its type records which header filled it; the right
	 * adapter is only filled for the second level of the area menu.
	 */
	private MenuClassAdapter menuLeftAdapter = null;
	private MenuClassAdapter menuRightAdapter = null;
	private MainTainAdapter adapter = null;
	
	/**
	 * Category from the "class_type" extra; 0 when the extra is absent, which falls through to the
	 * catch-all label unless the lookup for 0 gives a name.
	 */
	private int classType = 0;
	private ArrayList<ShopInfoSimpleBean> shopList = null;
	/**
	 * Menu options from the screen request. It stays null until a successful reply, and while it
	 * is null setMenuData ignores header taps.
	 */
	private FindScreenBean findScreenBean = null;
	/**
	 * areaId is the area sent with every shop request, while parentAreaId is the first-level row
	 * preselected in the area menu; both start from the current area.
	 */
	private String areaId = "";
	private String classId = "";
	private String dist = "";
	private String sortWay = "";
	private String parentAreaId = MyContast.currAreaId;
	private String parentAreaName = MyContast.currAreaName;
	private HttpResult httpResult = null;
	/**
	 * "1" when the current area is the located area, else "0". It is sent with each shop request
	 * and matches whether the distance header is shown.
	 */
	private String isLocal = "";
	/**
	 * Tap counters, one per header: 1 means that header's menu is open, and a second tap takes it
	 * to 2, closes the menu and resets it to 0. Opening one header zeroes the other three.
	 */
	private int isClickClass = 0;
	private int isClickArea = 0;
	private int isClickDist = 0;
	private int isClickSort = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread with the replies from HttpResult, told apart by the same URL
		// constant that was passed with each request.
		public void handleMessage(Message msg) {
			// A reply that arrives after onDestroy finds the lists nulled and is dropped.
			if (shopList == null) {
				return;
			}
			switch (msg.what) {
				case HttpContast.URL_FIND_SCREEN:
					FindScreenEntry screenEntry = (FindScreenEntry)msg.obj;
					// On failure findScreenBean keeps its previous value, so if it was never
					// loaded the header menus stay closed.
					if(screenEntry.isSuccess()){
						findScreenBean = screenEntry.getAppCarStroreScreening();
					}
					break;
				case HttpContast.URL_SHOP_LIST:
					ShopInfoEntry infoEntry = (ShopInfoEntry)msg.obj;
					if(infoEntry.isSuccess()){
						ShopInfoSimpleBean[] hots = infoEntry.getAppCarStores();
						if(hots != null && hots.length > 0){
							// Every shop is appended to shopList, which accumulates all loaded
							// pages, but only this page's items are handed to the adapter.
							ArrayList<Object> myList = new ArrayList<Object>();
							for(ShopInfoSimpleBean bean : hots){
								shopList.add(bean);
								myList.add(bean);
							}
							if(myList.size() > 0){
								adapter.setList(myList);
							}
						}
					} else {
						// A failed reply toasts only when earlier pages are already shown; with
						// nothing loaded, the empty view below is shown instead.
						if(shopList.size() > 0){
							AppUtils.showToast(context, infoEntry.getMsg());
						}
					}
					// Receives the running total over all pages, not this page's count.
					AppUtils.isLoadMore(shopList.size(), shop_listview);
					if(shopList.size() > 0){
						no_message.setVisibility(View.GONE);
						shop_listview.setVisibility(View.VISIBLE);
					} else {
						no_message.setVisibility(View.VISIBLE);
						shop_listview.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		};
	};
	
	/**
	 * @描述 点击菜单外区域时收起菜单并还原表头
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ll_class_menu.setVisibility(View.GONE);
			titleColorDefault();
			// Zeroing every counter makes the next header tap count as a first tap that opens its
			// menu, not a second one that closes it.
			isClickClass = 0;
			isClickArea = 0;
			isClickDist = 0;
			isClickSort = 0;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain);
		classType = getIntent().getIntExtra("class_type", 0);
		// Needs classType read first, since it sets the title and classId from it.
		showClassForType();
		// init creates shopList, adapter and httpResult, which updateShop uses, so it must run
		// before the two requests below.
		init();
		getClassType();
		updateShop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		menuLeftAdapter = null;
		menuRightAdapter = null;
		adapter = null;
		shopList = null;
		findScreenBean = null;
	}
	
	@Override
	protected void init() {
		super.init();
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setImageResource(R.drawable.list_search);
		// The distance filter only appears when browsing the same area the device is located in.
		if(MyContast.currAreaId.equals(MyContast.locationAreaId)){
			rl_title_dist.setVisibility(View.VISIBLE);
			isLocal = "1";
		} else {
			isLocal = "0";
			rl_title_dist.setVisibility(View.GONE);
		}
		areaId = MyContast.currAreaId;
		// Shop list requests reuse this helper; findScreen builds its own.
		httpResult = new HttpResult(this, handler, "");
		shopList = new ArrayList<ShopInfoSimpleBean>();
		
		tv_area.setText(parentAreaName);
		
		adapter = new MainTainAdapter(this);
		shop_listview.setAdapter(adapter);
		initPullListView(shop_listview);
		
		menuLeftAdapter = new MenuClassAdapter(context,1);
		lv_list_left.setAdapter(menuLeftAdapter);
		menuRightAdapter = new MenuClassAdapter(context,2);
		lv_list_right.setAdapter(menuRightAdapter);
		initListen();
	}
	
	/**
	 * 
	 * @Title: initListen 
	 * @Description: 初始化页面点击监听事件
	 * @return void
	 */
	private void initListen(){
		lv_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// Marks the clicked row first, so the highlight moves even when the click only
				// opens the second level.
				menuLeftAdapter.setSelectPosition(position);
				// Rows of the area menu are ParentOptionBean; rows of the other menus are
				// OptionsBean.
				if (menuLeftAdapter.isTwo() || menuLeftAdapter.getType() == R.id.rl_title_range) {
					ParentOptionBean parentOptionBean = (ParentOptionBean)menuLeftAdapter.getItem(position);
					if(parentOptionBean != null){
						parentAreaId = parentOptionBean.getValue();
						lv_list_right.setVisibility(View.VISIBLE);
						// A parent with child areas fills the right list and waits for a second
						// click there; a parent without children is itself the chosen area and
						// reloads at once.
						if(parentOptionBean.getAreas() != null && parentOptionBean.getAreas().length > 0){
							ArrayList<Object> list = ArrayToList(parentOptionBean.getAreas());
							menuRightAdapter.clear();
							if(list != null && list.size() > 0){
								menuRightAdapter.setList(list);
								menuRightAdapter.setTwo(false);
								menuRightAdapter.setSelectParent(position);
							}
							// Keeps the current area highlighted if it belongs to this parent,
							// otherwise highlights the first child.
							boolean isHave = menuRightAdapter.setSelectPosition(areaId);
							if(!isHave){
								menuRightAdapter.setSelectPosition(0);
							}
						} else {
							areaId = parentOptionBean.getValue();
							tv_area.setText(parentOptionBean.getText());
							updateShop();
							isClickArea = 0;
							ll_class_menu.setVisibility(View.GONE);
						}
					}
				} else {
					OptionsBean classBean = (OptionsBean)menuLeftAdapter.getItem(position);
					if(classBean != null){
						switch (menuLeftAdapter.getType()) {
							// A new category resets distance, sort and area to their defaults and
							// their header labels, so the list starts unfiltered within the
							// current area.
							case R.id.rl_title_class:
								classId = classBean.getValue();
								dist = "";
								sortWay = "";
								parentAreaId = MyContast.currAreaId;
								areaId = MyContast.currAreaId;
								tv_dist.setText("附近");
								tv_sort.setText("智能排序");
								tv_area.setText(parentAreaName);
								showClassForString(classBean.getText());
								isClickClass = 0;
								break;
							case R.id.rl_title_dist:
								dist = classBean.getValue();
								tv_dist.setText(classBean.getText());
								isClickDist = 0;
								break;
							case R.id.rl_title_sort:
								sortWay = classBean.getValue();
								tv_sort.setText(classBean.getText());
								isClickSort = 0;
								break;

							default:
								break;
						}
						// Any single-level choice greys the headers, reloads from page 1 and
						// closes the menu.
						titleColorDefault();
						updateShop();
						ll_class_menu.setVisibility(View.GONE);
					}
				}
			}
		});
		lv_list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// Second-level area choice: sets areaId and its label, reloads and closes the
				// menu, leaving parentAreaId as set by the left click.
				OptionsBean classBean = (OptionsBean)menuRightAdapter.getItem(position);
				menuRightAdapter.setSelectPosition(position);
				areaId = classBean.getValue();
				tv_area.setText(classBean.getText());
				updateShop();
				isClickArea = 0;
				ll_class_menu.setVisibility(View.GONE);
			}
		});
		// Taps on the list area or the filler view close an open menu through clickListener.
		ll_list_layout.setOnClickListener(clickListener);
		view_fill.setOnClickListener(clickListener);
	}
	
	/**
	 * @描述 表头内容还原
	 * @return void
	 */
	private void titleColorDefault(){
		tv_class.setTextColor(this.getResources().getColor(R.color.list_class_title));
		tv_dist.setTextColor(this.getResources().getColor(R.color.list_class_title));
		tv_area.setTextColor(this.getResources().getColor(R.color.list_class_title));
		tv_sort.setTextColor(this.getResources().getColor(R.color.list_class_title));
		class_icon.setImageResource(R.drawable.class_no_select);
		dist_icon.setImageResource(R.drawable.class_no_select);
		area_icon.setImageResource(R.drawable.class_no_select);
		sort_icon.setImageResource(R.drawable.class_no_select);
	}
	
	/**
	 * @描述 传入分类值
	 * @return void
	 */
	private void showClassForType(){
		if(!"".equals(MyContast.getClassName(classType))){
			showClassForString(MyContast.getClassName(classType));
			classId = "" + classType;
		} else {
			showClassForString("全部分类");
			classId = "";
		}
	}
	/**
	 * @描述 根据分类名改变顶部标题
	 * @param className 分类名
	 * @return void
	 */
	private void showClassForString(String className){
		tv_head_name.setText(className);
		tv_class.setText(className);
	}
	/**
	 * @描述 设置菜单数据
	 * @param findScreenBean 顶部下拉可选数据
	 * @param type 用于标记选中哪个菜单
	 * @return void
	 */
	private void setMenuData(FindScreenBean findScreenBean,int type){
		// Does nothing until the screen options have arrived.
		if(findScreenBean != null){
			ArrayList<Object> list = null;
			switch (type) {
			case R.id.rl_title_class:
				// Clearing the other headers' counters lets a switch from one open menu to another
				// open the new one on the first tap.
				isClickArea = 0;
				isClickDist = 0;
				isClickSort = 0;
				lv_list_right.setVisibility(View.GONE);
				list = ArrayToList(findScreenBean.getCategroys());
				menuLeftAdapter.setTwo(false);
				menuLeftAdapter.setType(R.id.rl_title_class);
				setLeftList(list,classId);
				// Trace: first tap 0 to 1 opens and highlights; second tap 1 to 2 closes, greys
				// and resets to 0.
				isClickClass ++;
				if(isClickClass == 1){
					tv_class.setTextColor(getResources().getColor(R.color.bg_head));
					class_icon.setImageResource(R.drawable.class_selected);
					ll_class_menu.setVisibility(View.VISIBLE);
				} else if(isClickClass == 2){
					tv_class.setTextColor(getResources().getColor(R.color.list_class_title));
					class_icon.setImageResource(R.drawable.class_no_select);
					ll_class_menu.setVisibility(View.GONE);
					isClickClass = 0;
				}
				break;
			case R.id.rl_title_dist:
				isClickArea = 0;
				isClickSort = 0;
				isClickClass = 0;
				// Only the area menu uses the right list, so it is hidden for single-level menus.
				lv_list_right.setVisibility(View.GONE);
				list = ArrayToList(findScreenBean.getDistances());
				menuLeftAdapter.setTwo(false);
				menuLeftAdapter.setType(R.id.rl_title_dist);
				setLeftList(list,dist);
				isClickDist ++;
				if(isClickDist == 1){
					tv_dist.setTextColor(getResources().getColor(R.color.bg_head));
					dist_icon.setImageResource(R.drawable.class_selected);
					ll_class_menu.setVisibility(View.VISIBLE);
				} else if(isClickDist == 2){
					tv_dist.setTextColor(getResources().getColor(R.color.list_class_title));
					dist_icon.setImageResource(R.drawable.class_no_select);
					ll_class_menu.setVisibility(View.GONE);
					isClickDist = 0;
				}
				break;
			case R.id.rl_title_range:
				isClickSort = 0;
				isClickDist = 0;
				isClickClass = 0;
				list = ArrayToList(findScreenBean.getParentOptions());
				menuLeftAdapter.setTwo(true);
				menuLeftAdapter.setType(R.id.rl_title_range);
				// The area menu preselects by parent id, then fills the right list from whichever
				// parent the left adapter now marks as selected.
				setLeftList(list,parentAreaId);
				isClickArea ++;
				if(isClickArea == 1){
					tv_area.setTextColor(getResources().getColor(R.color.bg_head));
					area_icon.setImageResource(R.drawable.class_selected);
					ll_class_menu.setVisibility(View.VISIBLE);
				} else if(isClickArea == 2){
					tv_area.setTextColor(getResources().getColor(R.color.list_class_title));
					area_icon.setImageResource(R.drawable.class_no_select);
					ll_class_menu.setVisibility(View.GONE);
					isClickArea = 0;
				}
				ParentOptionBean parentOptionBean = (ParentOptionBean)menuLeftAdapter.getItem(menuLeftAdapter.getSelectPosition());
				ArrayList<Object> areaList = ArrayToList(parentOptionBean.getAreas());
				menuRightAdapter.clear();
				lv_list_right.setVisibility(View.VISIBLE);
				if(areaList != null && areaList.size() > 0){
					menuRightAdapter.setList(areaList);
					menuRightAdapter.setTwo(false);
					// Highlights the current area among that parent's children by value.
					menuRightAdapter.setSelectPosition(areaId);
				}
				break;
			case R.id.rl_title_sort:
				isClickArea = 0;
				isClickDist = 0;
				isClickClass = 0;
				lv_list_right.setVisibility(View.GONE);
				list = ArrayToList(findScreenBean.getOrders());
				menuLeftAdapter.setTwo(false);
				menuLeftAdapter.setType(R.id.rl_title_sort);
				setLeftList(list,sortWay);
				isClickSort ++;
				if(isClickSort == 1){
					tv_sort.setTextColor(getResources().getColor(R.color.bg_head));
					sort_icon.setImageResource(R.drawable.class_selected);
					ll_class_menu.setVisibility(View.VISIBLE);
				} else if(isClickSort == 2){
					tv_sort.setTextColor(getResources().getColor(R.color.list_class_title));
					sort_icon.setImageResource(R.drawable.class_no_select);
					ll_class_menu.setVisibility(View.GONE);
					isClickSort = 0;
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * @描述 给左边ListView设置数据
	 * @param list 数据列表
	 * @param selectClassValue 选中项的id
	 * @return boolean 列表是否有数据
	 */
	private boolean setLeftList(ArrayList<Object> list,String selectClassValue){
		// Clearing first means a null or empty list leaves the menu empty rather than showing the
		// previous header's rows.
		menuLeftAdapter.clear();
		boolean isSelect = false;
		if(list != null && list .size() > 0){
			menuLeftAdapter.setList(list);
			// Selection is matched by value string, e.g. classId, dist or sortWay.
			menuLeftAdapter.setSelectPosition(selectClassValue);
			isSelect = true;
		}
		return isSelect;
	}
	/**
	 * @描述 数组转List
	 * @param objs 数组
	 * @return ArrayList<Object>
	 */
	private ArrayList<Object> ArrayToList(Object[] objs){
		// A null array gives null and an empty array gives an empty list, so callers check both.
		ArrayList<Object> list = null;
		if(objs != null){
			list = new ArrayList<Object>();
			for(int m = 0;m < objs.length;m++){
				list.add(objs[m]);
			}
		}
		return list;
	}
	/**
	 * @描述 控件点击
	 * @param v 被点击的view
	 * @return void
	 */
	public void onClick(View v){
		// Bound to the header views through the click = "onClick" setting of their AbIocView
		// annotations.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_head_right:
				startActivity(SearchActivity.class);
				break;
			case R.id.rl_title_class:
				// Each header tap first greys all headers, so only the header whose menu is being
				// opened ends up highlighted.
				titleColorDefault();
				setMenuData(findScreenBean, R.id.rl_title_class);
				break;
			case R.id.rl_title_dist:
				titleColorDefault();
				setMenuData(findScreenBean, R.id.rl_title_dist);
				break;
			case R.id.rl_title_range:
				titleColorDefault();
				setMenuData(findScreenBean, R.id.rl_title_range);
				break;
			case R.id.rl_title_sort:
				titleColorDefault();
				setMenuData(findScreenBean, R.id.rl_title_sort);
				break;
			default:
				break;
			}
	}
	/**
	 * @描述 获取可筛选项类型
	 * @return void
	 */
	private void getClassType(){
		findScreen();
	}
	/**
	 * @描述 更新商家列表(各种筛选条件改变时使用) 
	 * @return void
	 */
	private void updateShop(){
		// Page 1 and empty lists before the request, so the reply's items are the only ones shown.
		pageNumber = 1;
		shopList.clear();
		adapter.clear();
		getShopList(areaId, classId, sortWay, isLocal, dist, pageNumber);
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page with the same filter fields used for page 1.
		pageNumber ++;
		getShopList(areaId, classId, sortWay, isLocal, dist, pageNumber);
		// Stops the footer right after sending, not when the reply arrives.
		shop_listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 with the current filters.
		updateShop();
		shop_listview.stopRefresh();
	}
	
	/**
	 * 
	 * @Title: findScreen 
	 * @Description: 获取可筛选项
	 * @return void
	 */
	private void findScreen(){
		// Skipped when no current area is set, leaving the menus unavailable.
		if(!StringUtils.isNull(MyContast.currAreaId)){
			HttpResult httpResult = new HttpResult(this, handler);
			httpResult.findScreening(HttpContast.URL_FIND_SCREEN, 
					MyContast.currAreaId, MyContast.longitude + "", MyContast.latitude + "");
		}
	}
	
	/**
	 * 
	 * @Title: getShopList 
	 * @Description: 获取商家列表
	 * @param areaId
	 * @param carServeCategroyId
	 * @param order
	 * @param isLocal
	 * @param distance
	 * @param pageNumber    
	 * @return void 
	 */
	private void getShopList(String areaId,String carServeCategroyId,
			String order,String isLocal,String distance,int pageNumber){
		// Coordinates and page are sent as strings, e.g. page 2 becomes "2".
		httpResult.getShopList(HttpContast.URL_SHOP_LIST, areaId, 
				carServeCategroyId, order, isLocal, distance, 
				MyContast.longitude + "", MyContast.latitude + "", pageNumber + "");
	}
}
