/*
 * Shows a search box and a list of recent search words. A word submitted by the keyboard search
 * key or the right-hand button opens SearchResultActvity and is added to the adapter, which keeps
 * at most five after each search. onResume loads the history from shared preferences under
 * "search_history" and onStop writes the adapter's list back, so between them the adapter holds
 * the working copy. A footer row clears the history and hides the list.
 */
package com.zenralix.stc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenralix.stc.R;
import com.zenralix.stc.activity.SearchResultActvity;
import com.zenralix.stc.adapter.SearchAdapter;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.OprationSp;
import com.zenralix.stc.util.StringUtils;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

	@ViewInject(R.id.et_search_word)
	private EditText et_search_word;
	@ViewInject(R.id.iv_search_right)
	private ImageView iv_searword_clear;
	@ViewInject(R.id.rl_search_title)
	private RelativeLayout rl_search_title;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.lv_search_list)
	private ListView lv_search_list;

	private SearchAdapter searchAdapter = null;
	private ArrayList<String> search_history = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.item_clear_search, null);
		// The footer sits right after the last word, so its position equals the adapter's count,
		// which the click listener tests.
		lv_search_list.addFooterView(view);
		searchAdapter = new SearchAdapter(getActivity());		
		lv_search_list.setAdapter(searchAdapter);
		lv_search_list.setVisibility(View.GONE);
		
		lv_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With 3 words, positions 0–2 are words and 3 is the footer. Clearing empties the
				// adapter, and onStop then saves the empty list.
				if (position == searchAdapter.getCount()) {
					
					searchAdapter.clear();
					et_search_word.setText("");
					if (lv_search_list.getVisibility() == View.VISIBLE) {
						rl_search_title.setVisibility(View.GONE);
						lv_search_list.setVisibility(View.GONE);
					}
					
				} else {					
					startActivity(new Intent(getActivity(), SearchResultActvity.class)
					.putExtra("search_word", searchAdapter.getItem(position).toString()));
				}
			}
		});
		et_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
					if (imm.isActive()) { 
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus() 
					           .getWindowToken(), 0); 

					} 
					toSearch();
					// Returning true consumes the search action so the default handling does not
					// also run.
					return true;
				} 
				return false;
			}
		});
	}

	@OnClick({ R.id.tv_right, R.id.iv_search_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			toSearch();
			break;
		case R.id.iv_search_right:
			et_search_word.setText("");
			break;
		default:
			break;
		}
	}

	private void toSearch() {
		// Empty input only shows a toast; nothing is recorded or opened.
		if (StringUtils.isNull(et_search_word.getText().toString())) {
			AppUtils.showToast(getActivity(), "请输入您要搜索的商家、服务分类");
			return;
		}
		// The first search reveals the list and its title.
		if (lv_search_list.getVisibility() == View.GONE) {
			rl_search_title.setVisibility(View.VISIBLE);
			lv_search_list.setVisibility(View.VISIBLE);
		}
		
		// A word already listed is not added twice.
		if (!searchAdapter.isPositionExist(et_search_word.getText().toString())) {
			searchAdapter.addObject(et_search_word.getText().toString());
		}
		// Only one word is added per call, so removing one entry once the size passes five keeps
		// the list at five.
		if (searchAdapter.getSize() > 5) {
			searchAdapter.deleteEnd();
		}
		searchAdapter.notifyDataSetChanged();
		startActivity(new Intent(getActivity(), SearchResultActvity.class)
		.putExtra("search_word", et_search_word.getText().toString()));
		// The box is cleared only after its text has been copied into the intent.
		et_search_word.setText("");
	}

	@Override
	public void onResume() {
		super.onResume();
	    search_history = (ArrayList<String>) OprationSp.getStringListPrefence(getActivity(), "search_history");
		// With no saved history, the list and its title are hidden and the list is emptied.
		if (search_history == null || search_history.isEmpty()) {
			rl_search_title.setVisibility(View.GONE);
			lv_search_list.setVisibility(View.GONE);
			searchAdapter.clear();
		} else {
			if (search_history.size() > 0) {
				lv_search_list.setVisibility(View.VISIBLE);
				rl_search_title.setVisibility(View.VISIBLE);
				// The adapter is cleared first so the list shows only the saved history.
				searchAdapter.clear();
				searchAdapter.setStringList(search_history);
			} 
		}
	    

	}

	@Override
	public void onStop() {
		super.onStop();
		// Whatever the adapter holds is saved, including an empty list after the footer's clear.
		if (searchAdapter != null) {
			search_history = searchAdapter.getStringList();
			OprationSp.addStringListPrefence(getActivity(), "search_history", search_history);
		}

	}

}
