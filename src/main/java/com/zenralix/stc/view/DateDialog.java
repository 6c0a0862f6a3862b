/*
 * A dialog with year, month and day wheels. Years run from 1950 to the current year and months
 * from 1 to 12. The day wheel is rebuilt whenever the year or month wheel changes, so it holds
 * that month's day count. Wheels work with indices, so the date is the year index plus 1950 and
 * the month and day indices plus 1. Confirm passes these values to the listener as strings, and
 * either button then closes the dialog.
 */
package com.zenralix.stc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetec.widget.LocaWheelAdapter;
import com.fenbetec.widget.OnWheelMaxChangedListener;
import com.fenbetec.widget.WheelMaxView;
import com.zenralix.stc.R;

import java.util.Calendar;

/**
 * 年月日滚轮选择框，确定时把所选日期(月、日不补零)交给 PriorityListener
 */
public class DateDialog extends Dialog implements View.OnClickListener {
	/** 年份从1950年到当前年份 */
	private static final int START_YEAR = 1950;

	private PriorityListener listener;
	private int year, month, day;
	private int width;
	private WheelMaxView wv_year, wv_month, wv_day;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	/**
	 * @param year/month/day 初始选中的日期(月份从1起)
	 * @param width 对话框宽度
	 */
	public DateDialog(Context context, PriorityListener listener, int year,
			int month, int day, int width, int height, String title) {
		super(context, R.style.myDialog);
		this.listener = listener;
		this.year = year;
		this.month = month;
		this.day = day;
		this.width = width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_select_wheel);
		// The caller sets the width, and the height wraps the wheels.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		wv_year = (WheelMaxView) findViewById(R.id.year);
		wv_month = (WheelMaxView) findViewById(R.id.month);
		wv_day = (WheelMaxView) findViewById(R.id.day);

		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		wv_year.setAdapter(new LocaWheelAdapter<Integer>(numbers(START_YEAR, endYear)));
		// Converts the year to an index, so 2010 gives 60. An index outside the wheel's range is
		// clamped by setCurrentItem.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new LocaWheelAdapter<Integer>(numbers(1, 12)));
		wv_month.setCurrentItem(month - 1);
		// The day wheel needs an adapter before its current item is set, because setCurrentItem
		// does nothing on a wheel without one.
		updateDays();
		// Set after updateDays, so a day past the month's length is clamped to the last day. For
		// example, 31 in a 30-day month becomes 30.
		wv_day.setCurrentItem(day - 1);

		OnWheelMaxChangedListener changedListener = new OnWheelMaxChangedListener() {
			@Override
			public void onChanged(WheelMaxView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are added after the initial positions are set, so those setup calls do not
		// trigger updateDays.
		wv_year.addChangingListener(changedListener);
		wv_month.addChangingListener(changedListener);

		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	/** 天数随所选年月变化 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields. The month index is 0-based, like Calendar's, so
		// January is 0.
		calendar.clear();
		// Using day 1 avoids a roll-over, since a lenient day 31 in February would move into
		// March.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// The new adapter keeps the selected day unless it is past the new last day, in which case
		// the last day is chosen. Moving from 31 March to February 2024 gives 29.
		wv_day.setAdapter(new LocaWheelAdapter<Integer>(numbers(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
	}

	private static Integer[] numbers(int from, int to) {
		// The range includes both ends, so numbers(1, 12) yields 12 items.
		Integer[] items = new Integer[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = from + i;
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			// Values are read from the wheels at confirm time, not from the constructor arguments.
			listener.refreshPriorityUI(String.valueOf(START_YEAR + wv_year.getCurrentItem()),
					String.valueOf(wv_month.getCurrentItem() + 1),
					String.valueOf(wv_day.getCurrentItem() + 1));
		}
		// Both buttons reach this line, so cancel closes the dialog without calling the listener.
		dismiss();
	}
}
