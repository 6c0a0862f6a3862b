/*
 * Unit-level checks of the helpers that list screens rely on: OprationSp's string list in
 * SharedPreferences, MenuClassAdapter's selection by value, letter-title rows in LoctionAdapter
 * and ChooseCarAdapter, row recycling in the shop and album adapters, and the paging gate in
 * AppUtils.isLoadMore. The options helper turns value/text pairs into OptionsBean rows, and
 * assertTitles draws every row to check its background and whether it can be tapped. Asynchronous
 * image loads get time through Phone.waitFor and Phone.pass.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.adapter.ChooseCarAdapter;
import com.zenralix.stc.adapter.ImagesAdapter;
import com.zenralix.stc.adapter.LoctionAdapter;
import com.zenralix.stc.adapter.LookRecentAdapter;
import com.zenralix.stc.adapter.MainTainAdapter;
import com.zenralix.stc.adapter.MenuClassAdapter;
import com.zenralix.stc.bean.LookRecentBean;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.bean.ShopInfoSimpleBean;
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
		// Order is kept as written.
		OprationSp.addStringListPrefence(app, "search_history", Arrays.asList("顺达", "鸿运", "金盾"));
		assertEquals(Arrays.asList("顺达", "鸿运", "金盾"), OprationSp.getStringListPrefence(app, "search_history"));
		// a shorter list leaves no stale words behind; null keeps what is stored
		OprationSp.addStringListPrefence(app, "search_history", Arrays.asList("快修"));
		// Null leaves the stored one-word list in place.
		OprationSp.addStringListPrefence(app, "search_history", null);
		assertEquals(Arrays.asList("快修"), OprationSp.getStringListPrefence(app, "search_history"));
		// Words are stored under the key plus an index in prefs "stc"; no "search_history1" after
		// the one-word write shows the old index keys were removed.
		assertFalse(app.getSharedPreferences("stc", 0).contains("search_history1"));
		OprationSp.removeStringList(app, "search_history");
		assertTrue(OprationSp.getStringListPrefence(app, "search_history").isEmpty());
		// removeStringList also drops the index 0 key, not just the words beyond it.
		assertFalse(app.getSharedPreferences("stc", 0).contains("search_history0"));
	}

	@Test
	public void menuSelectionByValue() {
		MenuClassAdapter menu = new MenuClassAdapter(app, 2);
		menu.setType(R.id.rl_title_dist);
		// Pairs are value then text, so row 0 has value "", row 1 "1" and row 2 "3".
		menu.setList(options("", "不限", "1", "1千米", "3", "3千米"));
		// Nothing is selected until a value matches.
		assertEquals(-1, menu.getSelectPosition());
		// Selection matches by value, not text: "3" is row 2, and true reports the match.
		assertTrue(menu.setSelectPosition("3"));
		assertEquals(2, menu.getSelectPosition());
		// no match keeps the selection; new rows are appended and clear it
		assertFalse(menu.setSelectPosition("7"));
		assertEquals(2, menu.getSelectPosition());
		assertEquals(R.id.rl_title_dist, menu.getType());
		FrameLayout parent = new FrameLayout(app);
		// Each row is built fresh with no convertView, so its colour comes only from the
		// selection.
		View chosen = menu.getView(2, null, parent);
		View other = menu.getView(1, null, parent);
		// The selected row's text is bg_head and every other row is gray_5.
		assertEquals(app.getColor(R.color.bg_head), ((TextView) chosen.findViewById(R.id.tv_item_name)).getCurrentTextColor());
		assertEquals(app.getColor(R.color.gray_5), ((TextView) other.findViewById(R.id.tv_item_name)).getCurrentTextColor());
		assertEquals("3千米", ((TextView) chosen.findViewById(R.id.tv_item_name)).getText().toString());
		// setList appends rather than replaces, so 3 + 1 = 4 rows, and selection goes back to -1.
		menu.setList(options("5", "5千米"));
		assertEquals(4, menu.getCount());
		assertEquals(-1, menu.getSelectPosition());
	}

	@Test
	public void letterRowsAreTitles() {
		LoctionAdapter cities = new LoctionAdapter(app);
		cities.setTitles(Arrays.asList("B", "C"));
		// A row is a title when its value is in the title list: B, 北京, 保定, C, 成都 gives titles at 0
		// and 3.
		cities.setList(options("B", "B", "1", "北京", "2", "保定", "C", "C", "3", "成都"));
		assertTitles(cities, true, false, false, true, false);
		// getPositionFor gives a letter's title row, so C is at 3.
		assertEquals(3, cities.getPositionFor("C"));
		ChooseCarAdapter brands = new ChooseCarAdapter(app);
		brands.setTitles(Arrays.asList("A", "B"));
		brands.setList(options("A", "A", "1", "奥迪", "B", "B", "2", "宝马"));
		assertTitles(brands, true, false, true, false);
		assertEquals(2, brands.getPositionFor("B"));
		// An unknown letter gives -1.
		assertEquals(-1, brands.getPositionFor("Z"));
		// new titles and rows: a former title position is an ordinary row again
		cities.clear();
		cities.setTitles(Arrays.asList("C"));
		cities.setList(options("1", "北京", "C", "C", "3", "成都"));
		// After clear the old title position 0 is an ordinary row, and C is now the title at 1.
		assertTitles(cities, false, true, false);
		brands.clear();
		brands.setTitles(Arrays.asList("B"));
		brands.setList(options("1", "奥迪", "B", "B"));
		assertTitles(brands, false, true);
	}

	/** A recycled shop row bound to a shop without distance or picture shows none of the last shop's. */
	@Test
	public void recycledShopRowsShowTheirOwnShop() {
		FrameLayout parent = new FrameLayout(app);
		ShopInfoSimpleBean pictured = shop("/sdcard/shop1.png", "1.2km");
		// The plain shop has neither picture nor distance, so anything left on a recycled row
		// would come from the pictured one.
		ShopInfoSimpleBean plain = shop("", "");
		MainTainAdapter shops = new MainTainAdapter(app);
		shops.setList(new ArrayList<Object>(Arrays.asList(pictured, plain)));
		LookRecentAdapter recent = new LookRecentAdapter(app, null);
		// Recent rows wrap the same two shops, so both adapters face the same case.
		recent.setList(new ArrayList<Object>(Arrays.asList(new LookRecentBean(pictured), new LookRecentBean(plain))));
		for (BaseAdapter adapter : new BaseAdapter[] { shops, recent }) {
			View row = adapter.getView(0, null, parent);
			ImageView icon = (ImageView) row.findViewById(R.id.iv_item_icon);
			// The first shop's picture loads asynchronously; waiting for a bitmap makes sure it
			// landed before the row is reused.
			Phone.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
			// The row is passed back as convertView and must be reused.
			assertSame(row, adapter.getView(1, row, parent));
			// The plain shop shows the icon_list_maintain placeholder and an empty distance
			// instead of the first shop's picture and distance.
			assertEquals(R.drawable.icon_list_maintain, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals("", ((TextView) row.findViewById(R.id.tv_item_dist)).getText().toString());
		}
	}

	/** The album keeps one view a picture: a recycled view handed in keeps its own, a replaced list takes no old one. */
	@Test
	public void albumPicturesStayWithTheirRows() {
		FrameLayout parent = new FrameLayout(app);
		ImagesAdapter album = new ImagesAdapter(app);
		album.setLocalList(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		View[] rows = { album.getView(0, null, parent), album.getView(1, null, parent), album.getView(2, null, parent) };
		// bitmaps holds one loaded picture per position.
		Phone.waitFor(() -> album.bitmaps[0] != null && album.bitmaps[1] != null && album.bitmaps[2] != null);
		// Asked for position 0 with row 2's view as convertView, the adapter returns its own view
		// for position 0, leaving row 2 with its picture.
		assertSame(rows[0], album.getView(0, rows[2], parent));
		assertSame(album.bitmaps[0], picture(rows[0]));
		assertSame(album.bitmaps[2], picture(rows[2]));

		// A second adapter starts three loads and then has its list replaced before they can
		// finish.
		ImagesAdapter loading = new ImagesAdapter(app);
		loading.setLocalList(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		for (int i = 0; i < 3; i++) {
			loading.getView(i, null, parent);
		}
		loading.setLocalList(Arrays.asList("/sdcard/d.jpg"));
		Phone.pass(300);
		// After 300 ms slot 0 has not been filled by the old a.jpg load; d.jpg is never drawn, so
		// nothing loads it either.
		assertNull(loading.bitmaps[0]);
	}

	/**
	 * Reads the bitmap shown in a row's image view.
	 */
	private static Bitmap picture(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_item_img)).getDrawable()).getBitmap();
	}

	/**
	 * Only picture and distance vary; every other field is fixed.
	 */
	private static ShopInfoSimpleBean shop(String image, String distance) {
		return new ShopInfoSimpleBean(1, "北京顺达汽修厂", image, "保养", "100元起", 4, "010-1", "建设路1号", distance, "", "");
	}

	@Test
	public void loadMoreOnlyAfterFullPage() {
		AbPullListView list = new AbPullListView(app);
		int[] loads = new int[1];
		// The listener counts load-more calls and stops loading each time, so the next footer tap
		// can trigger again.
		list.setAbOnListViewListener(new AbOnListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
				list.stopLoadMore();
			}
		});
		// A reply of 9 rows leaves load-more off, so a footer tap does nothing.
		AppUtils.isLoadMore(9, list);
		list.getFooterView().performClick();
		assertEquals(0, loads[0]);
		// A reply of 10 rows turns it on, so the same tap loads once.
		AppUtils.isLoadMore(10, list);
		list.getFooterView().performClick();
		assertEquals(1, loads[0]);
	}

	/** Each row drawn: a title row has the page colour and cannot be tapped, the others are white. */
	private void assertTitles(BaseAdapter adapter, boolean... titles) {
		FrameLayout parent = new FrameLayout(app);
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, parent);
			// The row background is a ColorDrawable, so its colour can be read directly.
			int color = ((ColorDrawable) row.findViewById(R.id.ll_list_item).getBackground()).getColor();
			assertEquals("row " + i, app.getColor(titles[i] ? R.color.bg_page : R.color.white), color);
			// Title rows are disabled and every other row is enabled.
			assertEquals("row " + i, !titles[i], adapter.isEnabled(i));
		}
	}

	/**
	 * Arguments must come in value/text pairs; an odd count fails on the last index.
	 */
	private static ArrayList<Object> options(String... valueText) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < valueText.length; i += 2) {
			list.add(new OptionsBean(valueText[i], valueText[i + 1]));
		}
		return list;
	}
}
