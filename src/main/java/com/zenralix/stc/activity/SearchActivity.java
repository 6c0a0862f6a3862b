/*
 * Lets the user type a search word and keeps recent words as a tappable history. History is read
 * from shared preferences under "search_history" in init, kept in the adapter while the screen is
 * open, and written back in onStop. The button and the keyboard's search action both go through
 * toSearch, which records the word and opens the result screen. Tapping a history row opens that
 * word, and the footer row clears the history. The static activity field lets close() finish the
 * current instance.
 */
package com.zenralix.stc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.SearchAdapter;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
	@AbIocView(click = "onClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(click = "onClick", id = R.id.tv_right)
	private TextView tv_search;

	@AbIocView(id = R.id.et_search_word)
	private EditText et_search_word;
	@AbIocView(click = "onClick", id = R.id.iv_search_right)
	private ImageView iv_searword_clear;

	private SearchAdapter searchAdapter = null;
	@AbIocView(id = R.id.lv_search_list)
	private ListView lv_search_list;
	@AbIocView(id = R.id.rl_search_title)
	private RelativeLayout rl_search_title;

	/**
	 * History read in init; in onStop it is refreshed from the adapter before being saved.
	 */
	private ArrayList<String> search_history = null;

	/**
	 * Static so close() can finish this screen from elsewhere; cleared in onDestroy of the screen it
	 * names.
	 */
	private static Activity activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchAdapter = null;
		search_history = null;
		// a newer search screen may already have taken the reference
		if (activity == this) {
			activity = null;
		}
	};

	@Override
	protected void init() {
		super.init();
		iv_left.setImageResource(R.drawable.back_logo);
		activity = this;
		View view = getLayoutInflater().inflate(R.layout.item_clear_search,
				null);
		// The footer is added before setAdapter, as older Android versions require. It sits after
		// the adapter's rows, so its position equals the adapter's count.
		lv_search_list.addFooterView(view);
		searchAdapter = new SearchAdapter(SearchActivity.this);
		lv_search_list.setAdapter(searchAdapter);
		lv_search_list.setVisibility(View.GONE);

		search_history = (ArrayList<String>) OprationSp.getStringListPrefence(
				SearchActivity.this, "search_history");
		// With no saved history, the title and list stay hidden until the first search.
		if (search_history == null || search_history.isEmpty()) {
			rl_search_title.setVisibility(View.GONE);
			lv_search_list.setVisibility(View.GONE);
		} else {
			if (search_history.size() > 0) {
				rl_search_title.setVisibility(View.VISIBLE);
				lv_search_list.setVisibility(View.VISIBLE);
				searchAdapter.clear();
				searchAdapter.setStringList(search_history);
			}
		}
		lv_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// With 3 saved words, positions 0 to 2 open a search and position 3, the footer,
				// clears the history; onStop then saves the emptied list.
				if (position == searchAdapter.getCount()) {
					searchAdapter.clear();
					et_search_word.setText("");
					if (lv_search_list.getVisibility() == View.VISIBLE) {
						rl_search_title.setVisibility(View.GONE);
						lv_search_list.setVisibility(View.GONE);
					}

				} else {
					startActivity(new Intent(SearchActivity.this,
							SearchResultActvity.class).putExtra(
							"search_word", searchAdapter.getItem(position).toString()));
				}
			}
		});
		et_search_word
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action is consumed; other actions return
						// false and keep their default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 隐藏软键盘
							InputMethodManager inputMethodManager = (InputMethodManager) SearchActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (inputMethodManager.isActive()) {
								inputMethodManager
										.hideSoftInputFromWindow(SearchActivity.this
												.getCurrentFocus()
												.getWindowToken(), 0);
							}
							toSearch();
							handled = true;
						}
						return handled;
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			toSearch();
			break;
		case R.id.iv_search_right:
			et_search_word.setText("");
			break;
		}
	}

	/**
	 * Empty input only shows a hint toast. Otherwise the list is revealed and the word added
	 * unless already present. The result screen then opens with the word, and the field is
	 * cleared.
	 */
	private void toSearch() {
		if (!StringUtils.isNull(et_search_word.getText().toString())) {
			if (lv_search_list.getVisibility() == View.GONE) {
				rl_search_title.setVisibility(View.VISIBLE);
				lv_search_list.setVisibility(View.VISIBLE);
			}
			if (!searchAdapter.isPositionExist(et_search_word.getText()
					.toString())) {
				searchAdapter.addObject(et_search_word.getText()
						.toString());
			}
			// Caps the history at five: five saved words plus a new one gives size 6, so one entry
			// is dropped from the end and five remain.
			if (searchAdapter.getSize() > 5) {
				searchAdapter.deleteEnd();
			}
			searchAdapter.notifyDataSetChanged();
			startActivity(new Intent(this, SearchResultActvity.class)
					.putExtra("search_word", et_search_word
							.getText().toString()));
			et_search_word.setText("");
		} else {
			AppUtils.showToast(this, "请输入您要搜索的商家、服务分类");
		}
	}

	/**
	 * Saving here stores the history each time the screen leaves the foreground, including when
	 * the result screen opens over it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// searchAdapter is null only after onDestroy, when there is nothing left to save.
		if (searchAdapter != null) {
			search_history = searchAdapter.getStringList();
			OprationSp.addStringListPrefence(SearchActivity.this,
					"search_history", search_history);
		}
	};

	/**
	 * Does nothing when no search screen is live.
	 */
	public static void close() {
		if (activity != null) {
			activity.finish();
		}
	}
}
