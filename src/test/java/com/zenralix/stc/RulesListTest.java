package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.adapter.ChooseCarAdapter;
import com.zenralix.stc.adapter.LoctionAdapter;
import com.zenralix.stc.adapter.MenuClassAdapter;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.OprationSp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the list jobs rest on: the saved word list, menu selection, letter titles, paging. */
@RunWith(RobolectricTestRunner.class)
public class RulesListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void stringListReplacesAndRemoves() {
		OprationSp.addStringListPrefence(app, "search_history", Arrays.asList("顺达", "鸿运", "金盾"));
		assertEquals(Arrays.asList("顺达", "鸿运", "金盾"), OprationSp.getStringListPrefence(app, "search_history"));
		// a shorter list leaves no stale words behind; null keeps what is stored
		OprationSp.addStringListPrefence(app, "search_history", Arrays.asList("快修"));
		OprationSp.addStringListPrefence(app, "search_history", null);
		assertEquals(Arrays.asList("快修"), OprationSp.getStringListPrefence(app, "search_history"));
		assertFalse(app.getSharedPreferences("stc", 0).contains("search_history1"));
		OprationSp.removeStringList(app, "search_history");
		assertTrue(OprationSp.getStringListPrefence(app, "search_history").isEmpty());
		assertFalse(app.getSharedPreferences("stc", 0).contains("search_history0"));
	}

	@Test
	public void menuSelectionByValue() {
		MenuClassAdapter menu = new MenuClassAdapter(app, 2);
		menu.setType(R.id.rl_title_dist);
		menu.setList(options("", "不限", "1", "1千米", "3", "3千米"));
		assertEquals(-1, menu.getSelectPosition());
		assertTrue(menu.setSelectPosition("3"));
		assertEquals(2, menu.getSelectPosition());
		// no match keeps the selection; new rows are appended and clear it
		assertFalse(menu.setSelectPosition("7"));
		assertEquals(2, menu.getSelectPosition());
		assertEquals(R.id.rl_title_dist, menu.getType());
		FrameLayout parent = new FrameLayout(app);
		View chosen = menu.getView(2, null, parent);
		View other = menu.getView(1, null, parent);
		assertEquals(app.getColor(R.color.bg_head), ((TextView) chosen.findViewById(R.id.tv_item_name)).getCurrentTextColor());
		assertEquals(app.getColor(R.color.gray_5), ((TextView) other.findViewById(R.id.tv_item_name)).getCurrentTextColor());
		assertEquals("3千米", ((TextView) chosen.findViewById(R.id.tv_item_name)).getText().toString());
		menu.setList(options("5", "5千米"));
		assertEquals(4, menu.getCount());
		assertEquals(-1, menu.getSelectPosition());
	}

	@Test
	public void letterRowsAreTitles() {
		LoctionAdapter cities = new LoctionAdapter(app);
		cities.setTitles(Arrays.asList("B", "C"));
		cities.setList(options("B", "B", "1", "北京", "2", "保定", "C", "C", "3", "成都"));
		assertTitles(cities, true, false, false, true, false);
		assertEquals(3, cities.getPositionFor("C"));
		ChooseCarAdapter brands = new ChooseCarAdapter(app);
		brands.setTitles(Arrays.asList("A", "B"));
		brands.setList(options("A", "A", "1", "奥迪", "B", "B", "2", "宝马"));
		assertTitles(brands, true, false, true, false);
		assertEquals(2, brands.getPositionFor("B"));
		assertEquals(-1, brands.getPositionFor("Z"));
	}

	@Test
	public void loadMoreOnlyAfterFullPage() {
		AbPullListView list = new AbPullListView(app);
		int[] loads = new int[1];
		list.setAbOnListViewListener(new AbOnListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
				list.stopLoadMore();
			}
		});
		AppUtils.isLoadMore(9, list);
		list.getFooterView().performClick();
		assertEquals(0, loads[0]);
		AppUtils.isLoadMore(10, list);
		list.getFooterView().performClick();
		assertEquals(1, loads[0]);
	}

	/** Each row drawn: a title row has the page colour and cannot be tapped, the others are white. */
	private void assertTitles(BaseAdapter adapter, boolean... titles) {
		FrameLayout parent = new FrameLayout(app);
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, parent);
			int color = ((ColorDrawable) row.findViewById(R.id.ll_list_item).getBackground()).getColor();
			assertEquals("row " + i, app.getColor(titles[i] ? R.color.bg_page : R.color.white), color);
			assertEquals("row " + i, !titles[i], adapter.isEnabled(i));
		}
	}

	private static ArrayList<Object> options(String... valueText) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < valueText.length; i += 2) {
			list.add(new OptionsBean(valueText[i], valueText[i + 1]));
		}
		return list;
	}
}
