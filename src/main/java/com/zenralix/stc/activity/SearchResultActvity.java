/*
 * Shows the shops found for a search word in the current area. init reads the word from the
 * launching intent, shows it as the title and, when an area id is known, sends one search through
 * HttpResult. The reply comes back to the handler, which appends the shops to searchResults,
 * passes them to the adapter and lets showNoMessage choose between the list and the empty view.
 * onDestroy nulls the shared fields so that a late reply is ignored.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.MainTainAdapter;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.entry.ShopInfoEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;

import java.util.ArrayList;

/**
 * 搜索结果页面
 */
public class SearchResultActvity extends BaseActivity {

	/** 标题 */
	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;

	/** 返回 */
	@AbIocView(id = R.id.iv_back, click = "onClick")
	private ImageView iv_back;

	/** 搜索 */
	@AbIocView(id = R.id.iv_head_right, click = "onClick")
	private ImageView iv_search;

	/** 无消息 */
	@AbIocView(id = R.id.rl_no_message)
	private RelativeLayout no_message;

	/** 搜索结果列表 */
	@AbIocView(id = R.id.lv_search_list)
	private ListView result_list;

	/** HTTP请求 */
	private HttpResult httpResult = null;
	/** 适配器 */
	private MainTainAdapter searchAdapter;
	/** 搜索结果 */
	private ArrayList<ShopInfoSimpleBean> searchResults = new ArrayList<>();

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after onDestroy finds the results nulled and is dropped.
			if (searchResults == null) {
				return;
			}
			switch (msg.what) {
			case HttpContast.URL_SEARCH_RESULT:
				ShopInfoEntry infoEntry = (ShopInfoEntry) msg.obj;
				if (infoEntry.isSuccess()) {
					ShopInfoSimpleBean[] results = infoEntry.getAppCarStores();
					// An empty or missing array adds nothing, so showNoMessage below shows the
					// empty view unless earlier results exist.
					if (results != null && results.length > 0) {
						// The adapter receives only the beans from this reply, as a list of
						// Object, while searchResults keeps them typed and is the list that
						// showNoMessage counts.
						ArrayList<Object> myList = new ArrayList<>();

						for (ShopInfoSimpleBean bean : results) {
							searchResults.add(bean);
							myList.add(bean);
						}
						searchAdapter.setList(myList);

					}
				} else {
					// With no results on screen, a failure is shown only by the empty view from
					// showNoMessage; the server message is toasted only when a list is already
					// showing.
					if (searchResults.size() > 0) {
						AppUtils.showToast(context, infoEntry.getMsg());
					}
				}

				// Runs on success and on failure, so the list and the empty view always follow the
				// current count.
				showNoMessage();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		httpResult = null;
		searchAdapter = null;
		searchResults = null;
	}

	@Override
	protected void init() {
		super.init();

		String title = getIntent().getStringExtra("search_word");
		tv_head_name.setText(title);
		iv_search.setVisibility(View.VISIBLE);

		// Must run before searchResult, which sends its request through this object; replies reach
		// the handler above.
		httpResult = new HttpResult(SearchResultActvity.this, handler, "");
		initListView(result_list);

		// Without a saved area no request is sent, and the views keep the visibility set in the
		// layout.
		if (!StringUtils.isNull(MyContast.currAreaId)) {
			searchResult(MyContast.currAreaId, title);
		}
	}

	private void initListView(ListView listView) {
		searchAdapter = new MainTainAdapter(this);
		listView.setAdapter(searchAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head_right:
			// Closes the existing search screen through its static close before opening a fresh
			// one, then finishes this page.
			SearchActivity.close();
			startActivity(new Intent(this, SearchActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	/** 根据结果显示列表或无消息提示 */
	private void showNoMessage() {
		// The search icon is shown only together with the empty view, which offers a new search
		// when nothing was found.
		if (searchResults.size() <= 0) {
			iv_search.setVisibility(View.VISIBLE);
			no_message.setVisibility(View.VISIBLE);
			result_list.setVisibility(View.GONE);
		} else {
			iv_search.setVisibility(View.GONE);
			no_message.setVisibility(View.GONE);
			result_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 搜索结果
	 * 
	 * @param areaId
	 * @param keyword
	 */
	private void searchResult(String areaId, String keyword) {
		httpResult.searchResult(HttpContast.URL_SEARCH_RESULT,
				areaId, keyword);
	}
}
