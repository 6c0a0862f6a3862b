/*
 * Drives MaintainActivity against the backend: opening it with class_type 1 in area 1, then
 * switching class, distance, sort and area filters through its drop-down menu and paging with the
 * list footer. setUp fixes the current area and a location so the distance menu is offered;
 * tearDown resets the location fields, which are static on MyContast and would otherwise carry
 * into other tests. rows() and shop() skip the list's two non-shop items.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.activity.MaintainActivity;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
import com.zenralix.stc.util.MyContast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shop list of the current area with its four filter menus and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ShopListTest {

	private MaintainActivity shops;
	/**
	 * Shared with the helpers below, which read its adapter.
	 */
	private AbPullListView list;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		MyContast.currAreaId = "1";
		MyContast.currAreaName = "北京";
		// located in 东城区 of 北京, so the distance menu shows
		MyContast.locationAreaId = "1";
		MyContast.longitude = 116.37;
		MyContast.latitude = 39.90;
	}

	@After
	public void tearDown() {
		MyContast.locationAreaId = "";
		MyContast.longitude = -1;
		MyContast.latitude = -1;
	}

	@Test
	public void filtersAndPages() {
		// class_type 1 selects the class whose title is checked below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainActivity.class).putExtra("class_type", 1);
		shops = Robolectric.buildActivity(MaintainActivity.class, intent).setup().get();
		list = (AbPullListView) shops.findViewById(R.id.ablv_shop_list);
		// 北京 has three shops of class 1 (保养维修)
		Phone.waitFor(() -> rows() == 3);
		assertEquals("保养维修", text(R.id.tv_activity_title));
		assertTrue(Phone.texts(list).contains("北京顺达汽修厂"));

		menu(R.id.rl_title_class, "全部分类");
		// The all-classes filter fills a first page of 10.
		Phone.waitFor(() -> rows() == 10);
		assertEquals("全部分类", text(R.id.tv_title_class));
		// The footer loads the next page, bringing 20 rows.
		list.getFooterView().performClick();
		Phone.waitFor(() -> rows() == 20);
		list.getFooterView().performClick();
		// A further tap finds no more shops: the toast appears and the count stays at 20.
		Phone.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows());
		// Refresh reloads from the first page, back to 10 rows.
		shops.onRefresh();
		Phone.waitFor(() -> rows() == 10);

		// within 1 km: shops 1 (4 stars) and 13 (5 stars); best rated first
		menu(R.id.rl_title_dist, "1千米");
		Phone.waitFor(() -> rows() == 2);
		menu(R.id.rl_title_sort, "评价最高");
		// Count and order are awaited together, since the sorted reply arrives asynchronously.
		Phone.waitFor(() -> rows() == 2 && shop(0).getId() == 13);
		assertEquals(1, shop(1).getId());
		assertEquals("评价最高", text(R.id.tv_title_sort));

		// two-level area menu: the parent city lists its districts on the right
		click(R.id.rl_title_range);
		ListView right = (ListView) shops.findViewById(R.id.lv_class_list2);
		tapRow(left(), 0);
		assertEquals(5, right.getAdapter().getCount());
		// Picking a district sets the header text and closes the menu.
		tapRow(right, 2);
		assertEquals("西城区", text(R.id.tv_title_range));
		assertEquals(View.GONE, shops.findViewById(R.id.ll_class_menu).getVisibility());
		// That district has no shops, so the empty view shows and no rows remain.
		Phone.waitFor(() -> shops.findViewById(R.id.rl_no_message).getVisibility() == View.VISIBLE);
		assertEquals(0, rows());
		Phone.leaveBeforeReply(MaintainActivity.class, intent);
	}

	/** Opens a header's menu and taps the row with the given text. */
	private void menu(int header, String row) {
		// a header tap does nothing until the filter reply (4) is in
		Phone.waitFor(() -> {
			// The click is repeated on every poll until the menu opens.
			click(header);
			return shops.findViewById(R.id.ll_class_menu).getVisibility() == View.VISIBLE;
		});
		ListView left = left();
		// Rows are matched by their OptionsBean text; a missing row fails the test with its name.
		for (int i = 0; i < left.getAdapter().getCount(); i++) {
			if (row.equals(((com.zenralix.stc.bean.OptionsBean) left.getAdapter().getItem(i)).getText())) {
				tapRow(left, i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private ListView left() {
		return (ListView) shops.findViewById(R.id.lv_class_list1);
	}

	private void click(int id) {
		shops.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapRow(ListView list, int position) {
		// The list is idled first so its child views exist.
		shadowOf(Looper.getMainLooper()).idle();
		// ListView keeps children only for visible rows, so the child index is the position minus
		// the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private String text(int id) {
		return ((TextView) shops.findViewById(id)).getText().toString();
	}

	private int rows() {
		// The adapter count includes two items that are not shops.
		return list.getAdapter().getCount() - 2;
	}

	private ShopInfoSimpleBean shop(int row) {
		// One of those items comes before the shops, so shop row n is item n + 1.
		return (ShopInfoSimpleBean) list.getAdapter().getItem(row + 1);
	}
}
