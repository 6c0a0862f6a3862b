/*
 * Lists vehicle options with group heading rows mixed in among them. A row is drawn as a heading
 * when its text is in titles. getView records the position of each heading it draws in
 * classTitles, and isEnabled then disables those positions. A heading therefore becomes
 * unclickable only after it has been drawn once. getPositionFor finds the index of a heading so a
 * list can jump to it.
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

/**
 * 车辆信息适配器
 * @className ChooseCarAdapter
 */
public class ChooseCarAdapter extends MyBaseAdapter{
	private ViewHodler hodler;
	private List<String> titles = new ArrayList<String>();
	private List<Title> classTitles = new ArrayList<Title>();

	public ChooseCarAdapter(Context context) {
		super(context);
		// Headings are recorded as positions in classTitles, and only getView adds to that list.
		classTitles.clear();
	}

	@Override
	public boolean isEnabled(int position) {
		// Returns false only for heading positions that getView has already recorded; other rows
		// use the base rule.
		if(isTitle(position)){
			return false;
		}else{
			return super.isEnabled(position);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionsBean bean = (OptionsBean) getItem(position);

		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
			hodler = new ViewHodler();
			hodler.cityName = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.ll_list_item = (LinearLayout) convertView.findViewById(R.id.ll_list_item);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		if(hodler != null){
			hodler.cityName.setText(bean.getText());
			if(isTitle(bean)){
				hodler.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.bg_page));
				// The position check keeps a heading from being added again each time its row is
				// redrawn.
				if(!isTitle(position)){
					classTitles.add(new Title(bean.getText(), position));
				}
			}else{
				hodler.ll_list_item.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}

	class ViewHodler{
		public TextView cityName;
		public LinearLayout ll_list_item;
	}

	public boolean isTitle(OptionsBean option){

		// Headings are matched by exact text, so an option whose text equals a heading is drawn as
		// a heading.
		if(titles.size()>0){
			for (int i = 0; i <titles.size() ; i++) {
				if(option.getText().equals(titles.get(i))){
					return true;
				}
			}
		}

		return false;
	}

	public boolean isTitle(int position){
		if(classTitles.size() > 0){
			for (int i = 0; i < classTitles.size(); i++) {
				if(classTitles.get(i).id == position)
					return true;
			}
		}
		return false;
	}

	public int getPositionFor(String letter) {
		// Returns the first index whose text equals the letter, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			OptionsBean option = (OptionsBean) getItem(i);
			if (option.getText().equals(letter)) return i;
		}
		return -1;
	}

	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles.clear();
		this.titles.addAll(titles);
		// Recorded positions belong to the old data, so they are cleared together with the heading
		// texts.
		this.classTitles.clear();
	}

	class Title{
		public String text;
		public int id;
		public Title(String text,int id){
			this.text = text;
			this.id = id;
		}
	}

}
