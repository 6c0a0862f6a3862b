/*
 * Adds one check to the history adapter: whether a keyword is already listed.
 */
package com.zenralix.stc.adapter;

import android.content.Context;

/**
 * 搜索历史适配器：行的显示与存取都在 HostorySearchAdapter 中
 * @className SearchAdapter
 */
public class SearchAdapter extends HostorySearchAdapter {

	public SearchAdapter(Context context) {
		super(context);
	}

	/** 该搜索词是否已在历史中 */
	public boolean isPositionExist(String word) {
		// Matches by equals against the stored items, so the match is exact.
		return alObjects.contains(word);
	}
}
