/*
 * This test chooses a city from the home screen. setUp sets the current city to 北京 with id 1 and
 * sets longitude and latitude to -1 before each run. The test opens LocalAddrActivity from the
 * city header, checks the grouped list of 18 rows and jumps with the letter bar. It then searches
 * and picks a city, and expects the new id and name to be saved and shown on the home screen.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.stc.activity.LocalAddrActivity;
import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CityTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		MyContast.currAreaId = "1";
		MyContast.currAreaName = "北京";
		MyContast.longitude = -1;
		MyContast.latitude = -1;
	}

	/** 首页点城市：按首字母分组的城市表、字母条跳转、边输入边搜索（空输入不搜），选中后保存并通知首页 */
	@Test
	public void chooseCity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.findViewById(R.id.fragement_home);
		TextView name = (TextView) home.findViewById(R.id.tv_city_name);
		Phone.waitFor(() -> "北京".equals(name.getText().toString()));
		home.findViewById(R.id.ll_select_city).performClick();
		LocalAddrActivity city = Phone.follow(main, LocalAddrActivity.class);

		ListView cities = (ListView) city.findViewById(R.id.lv_city_list);
		// The 18 rows count letter titles together with cities.
		Phone.waitFor(() -> cities.getAdapter().getCount() == 18);
		String[] rows = { "B", "北京", "保定", "C", "成都" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], ((OptionsBean) cities.getAdapter().getItem(i)).getText());
		}
		// On the 360x780dp screen the last row starts off-screen, so the jump below has an effect
		// to check.
		assertTrue(cities.getLastVisiblePosition() < 17);
		View bar = city.findViewById(R.id.sb_charbar);
		// 22.5/26 of the height falls in slot 22 of 26, the middle of W.
		float y = bar.getHeight() * 22.5f / 26; // 字母 W：表尾的武汉出现
		long now = SystemClock.uptimeMillis();
		// A single down is enough, because SideBar reports a letter on any action except up and
		// cancel.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		Phone.waitFor(() -> cities.getLastVisiblePosition() == 17);
		assertTrue(cities.getFirstVisiblePosition() > 0);
		// tv_city_xufu becomes visible after the jump.
		assertEquals(View.VISIBLE, city.findViewById(R.id.tv_city_xufu).getVisibility());

		EditText search = (EditText) city.findViewById(R.id.et_search_word);
		ListView found = (ListView) city.findViewById(R.id.lv_search_city_list);
		search.setText("");
		// Empty input sends no search, so the result list stays hidden even after waiting.
		Phone.pass(200);
		assertEquals(View.GONE, found.getVisibility());
		// a typed space goes to the server within the word
		search.setText("成 ");
		Phone.waitFor(() -> found.getVisibility() == View.VISIBLE);
		// While results show, the grouped list container is hidden.
		assertEquals(View.GONE, city.findViewById(R.id.ll_show_city).getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertTrue(city.isFinishing());
		// Picking the only match, 成都, stores its id 3 in memory and its name in shared
		// preferences.
		assertEquals("3", MyContast.currAreaId);
		assertEquals("成都", OprationSp.getSharePrefence(main, "currAreaName", OprationSp.CLASS_STRING));
		Phone.waitFor(() -> "成都".equals(name.getText().toString()));
		Phone.leaveBeforeReply(LocalAddrActivity.class, new Intent());
	}
}
