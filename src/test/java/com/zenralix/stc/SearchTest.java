/*
 * Exercises search across SearchActivity, the main screen's search tab, SearchResultActvity and
 * the SearchService table. History is kept by OprationSp under "search_history", cleared in setUp;
 * the screens write it when they stop, so tests pause and stop a controller before reading it.
 * currAreaId is fixed so result queries run for one area.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.activity.SearchActivity;
import com.zenralix.stc.activity.SearchResultActvity;
import com.zenralix.stc.db.DBHelper;
import com.zenralix.stc.db.model.SearchHistoryModel;
import com.zenralix.stc.db.service.SearchService;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The search screens with their 5-word history, the result screen, the history table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SearchTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Phone.boot();
		// The result query needs a current area; id "1" is the one the results test shows as 北京.
		MyContast.currAreaId = "1";
		OprationSp.removeStringList(app, "search_history");
	}

	@Test
	public void historyAndResults() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = controller.get();
		EditText word = (EditText) search.findViewById(R.id.et_search_word);
		word.requestFocus();
		// the mistake: searching with an empty box only asks for a word
		search.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入您要搜索的商家、服务分类", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// Seven searches with 鸿运 twice: every search opens results, but the history keeps one copy
		// of each word.
		for (String w : new String[] { "快修", "鸿运", "金盾", "驰骋", "诚信", "顺达", "鸿运" }) {
			word.setText(w);
			word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Each search starts the result screen with the word as its "search_word" extra,
			// repeats included.
			assertEquals(w, shadowOf(search).getNextStartedActivity().getStringExtra("search_word"));
		}
		// The box is cleared after each search.
		assertEquals("", word.getText().toString());
		controller.pause().stop();
		// Newest first, capped at five: the repeated 鸿运 keeps its earlier place instead of moving
		// to the front, and 快修, the oldest, is dropped.
		assertEquals(Arrays.asList("顺达", "诚信", "驰骋", "金盾", "鸿运"), OprationSp.getStringListPrefence(app, "search_history"));

		// the main screen's search tab reads the same history; tapping a word searches it in 北京
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.main_radio_search).performClick();
		ListView history = (ListView) main.findViewById(R.id.fragement_search).findViewById(R.id.lv_search_list);
		// The tab fills its list on the looper, so it is idled before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Phone.texts(history).containsAll(Arrays.asList("顺达", "鸿运")));
		history.performItemClick(history.getChildAt(0), 0, 0);
		SearchResultActvity result = Phone.follow(main, SearchResultActvity.class);
		ListView shops = (ListView) result.findViewById(R.id.lv_search_list);
		// Two shops match in this area.
		Phone.waitFor(() -> shops.getAdapter().getCount() == 2);
		assertTrue(((ImageView) result.findViewById(R.id.iv_head_right)).getDrawable() != null);
		assertTrue(Phone.texts(result.getWindow().getDecorView()).containsAll(Arrays.asList("顺达", "北京顺达汽修厂", "北京顺达洗车行")));

		// the clear row (the footer) empties the history, saved when the screen stops
		history.performItemClick(history.getChildAt(5), 5, 0);
		assertEquals(View.GONE, history.getVisibility());
		mainController.pause().stop();
		// The emptied history is written only when the main screen stops.
		assertEquals(0, OprationSp.getStringListPrefence(app, "search_history").size());
		Phone.leaveBeforeReply(SearchResultActvity.class, new Intent().putExtra("search_word", "顺达"));
	}

	/** A history cleared on the search screen stays cleared on the search tab, and is not written back. */
	@Test
	public void historyClearedOnSearchScreen() {
		// One stored word makes the tab's list visible when it first opens.
		OprationSp.addStringListPrefence(app, "search_history", new ArrayList<String>(Arrays.asList("顺达")));
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		mainController.get().findViewById(R.id.main_radio_search).performClick();
		ListView tab = (ListView) mainController.get().findViewById(R.id.fragement_search).findViewById(R.id.lv_search_list);
		assertEquals(View.VISIBLE, tab.getVisibility());
		mainController.pause().stop();

		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		((ListView) controller.get().findViewById(R.id.lv_search_list)).performItemClick(null, 1, 0);
		controller.pause().stop();
		// Restarting the main screen must pick up the cleared history.
		mainController.restart().start().resume();
		assertEquals(View.GONE, tab.getVisibility());
		assertEquals(1, tab.getAdapter().getCount());
		mainController.pause().stop();
		// Stopping the main screen again must not write back the word it held before.
		assertEquals(0, OprationSp.getStringListPrefence(app, "search_history").size());
	}

	@Test
	public void addSuerStoresRow() {
		// addSuer returns the new row's id, which the query below looks up by _id.
		long id = new SearchService(app).addSuer(new SearchHistoryModel("顺达"));
		DBHelper db = new DBHelper(app);
		Cursor c = db.getReadableDatabase().rawQuery(
				"SELECT keyword FROM SearchHistoryModel WHERE _id = ?", new String[] { String.valueOf(id) });
		assertTrue(c.moveToFirst());
		assertEquals("顺达", c.getString(0));
		c.close();
		db.close();
	}
}
