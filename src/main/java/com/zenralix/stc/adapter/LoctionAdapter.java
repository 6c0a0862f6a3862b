/*
 * Shows a list of OptionsBean rows in which any row whose text equals one of the strings passed to
 * setTitles is drawn as a section header. getView gives a header the page background and records
 * its position, and isEnabled then reports that position as not clickable. A header therefore
 * counts as disabled only after it has been drawn once. setTitles resets both the header texts and
 * the recorded positions.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.bean.OptionsBean;

import java.util.ArrayList;
import java.util.List;

public class LoctionAdapter extends MyBaseAdapter {

	/**
	 * Header texts, compared with each row's text by equals.
	 */
	private List<String> titles = new ArrayList<String>();

	/**
	 * Header positions recorded by getView and read by isTitle(int).
	 */
	private List<Title> classTitles = new ArrayList<Title>();
	
	public LoctionAdapter(Context context) {
		super(context);
		classTitles.clear();
	}

	@Override
	public boolean isEnabled(int position) {
		// A header that has not been drawn yet is unknown here and gets the base result.
		if (isTitle(position)) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionsBean itemBean = (OptionsBean) getItem(position);
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_list, null);
			hodler = new ViewHodler();
			hodler.cityName = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.ll_list_item = (LinearLayout) convertView
					.findViewById(R.id.ll_list_item);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		if (hodler != null) {
			hodler.cityName.setText(itemBean.getText());
			// Matching is by text, so every row with a header's text is styled as a header. The
			// else branch restores white on recycled views.
			if (isTitle(itemBean)) {
				hodler.ll_list_item.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_page));
				// Records the position for isTitle(int), once however often the row is drawn.
				if (!isTitle(position)) {
					classTitles.add(new Title(itemBean.getText(), position));
				}
			} else {
				hodler.ll_list_item.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
			}

		}
		return convertView;

	}

	public boolean isTitle(OptionsBean itemBean) {
		if (titles.size() > 0) {
			for (int i = 0; i < titles.size(); i++) {
				if (itemBean.getText().equals(titles.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For example, after rows 0 and 7 were drawn as headers, 7 gives true and 3 gives false.
	 */
	public boolean isTitle(int position) {
		if (classTitles.size() > 0) {
			for (int i = 0; i < classTitles.size(); i++) {
				if (classTitles.get(i).id == position) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first row with this text, or -1 when none matches. For example, "A"
	 * in [A, B, A] gives 0.
	 */
	public int getPositionFor(String text) {
		for (int i = 0; i < getCount(); i++) {
			OptionsBean itemBean = (OptionsBean) getItem(i);
			if (itemBean.getText().equals(text)) {
				return i;
			}
		}
		return -1;
	}

	class Title {
		public String text;
		public int id;

		public Title(String text, int id) {
			this.text = text;
			this.id = id;
		}
	}

	class ViewHodler {
		public TextView cityName;
		public LinearLayout ll_list_item;
	}

	/**
	 * Returns the live list, so changing it changes which rows are headers.
	 */
	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		// Copies the given strings, so later changes to the caller's list do not affect this
		// adapter. The title positions of the old rows are dropped; rows record them when drawn.
		this.titles.clear();
		this.classTitles.clear();
		this.titles.addAll(titles);
	}

}
