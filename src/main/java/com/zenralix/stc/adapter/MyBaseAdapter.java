/*
 * Keeps an adapter's rows in one ArrayList<Object> that subclasses read through alObjects and
 * getItem and draw in their own getView. setList, clear and delete redraw the list. addObject,
 * deleteFirst and deleteEnd do not, so callers must call notifyDataSetChanged after them.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 说明：BaseAdapter 基类 用来设置List
 * 
 * 
 */
public class MyBaseAdapter extends BaseAdapter {

	protected ArrayList<Object> alObjects = new ArrayList<Object>();

	protected Handler handler;

	private int size = 0;

	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
		alObjects.clear();
	}

	public int getCount() {
		return alObjects.size();
	}

	public Object getItem(int position) {
		return alObjects.get(position);
	}

	/**
	 * Ids equal positions, so they shift when rows are added at the front or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		return convertView;
	}

	/** 设置要显示的数据源 */
	public ListAdapter setList(ArrayList<Object> list) {
		// Appends rather than replaces: giving [A] twice yields [A, A].
		alObjects.addAll(list);
		size = list.size();
		notifyDataSetChanged();
		return null;
	}

	/** 设置要显示的数据源 */
	public ListAdapter setList(ArrayList<Object> list, Handler handler) {
		alObjects.addAll(list);
		size = list.size();
		notifyDataSetChanged();
		this.handler = handler;
		return null;
	}

	public ArrayList<Object> getList() {
		return alObjects;
	}

	public void setHandler(Handler hand) {
		this.handler = hand;
	}

	/** 头部添加一条数据 */
	public void addObject(Object obj) {
		alObjects.add(0, obj);
	}

	public void deleteFirst() {
		size = alObjects.size();
		if (size > 0) {
			alObjects.remove(0);
		}
	}

	public void deleteEnd() {
		size = alObjects.size();
		if (size > 0) {
			alObjects.remove(size - 1);
		}
	}

	/** 清空数组 */
	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range index removes nothing but still redraws.
	 */
	public void delete(int i) {
		if (i >= 0 && i < alObjects.size()) {
			alObjects.remove(i);
		}
		notifyDataSetChanged();
	}

	public int getSize() {
		return alObjects.size();
	}

	public void setSize(int size) {
		this.size = size;
	}
}
