/*
 * This test covers the browse history screen, LookRateActivity. setUp empties the token, clears
 * this device's browse log and records visits to shops 1 to 11, so shop 11 comes first. The test
 * loads the first page of 10 and pages to 11 through the footer. It checks the first shop's name
 * and stars, deletes that shop with the row's delete button and opens the next shop's page. Last,
 * it clears the whole history through a confirm dialog.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.stc.activity.LookRateActivity;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.util.MyContast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The browse history pages, swipe-deletes, opens a shop and clears. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HistoryTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		// Browse history here is keyed by the device register id, not by a member.
		MyContast.registId = Phone.DEVICE_ID;
		MyContast.accessToken = "";
		// this device browsed shops 1..11 (the latest first in its log)
		Phone.http("app/car_store/clear_browse_log.do", "registerId=" + Phone.DEVICE_ID);
		for (int id = 1; id <= 11; id++) {
			Phone.http("app/car_store/hits.do?id=" + id + "&registerId=" + Phone.DEVICE_ID, null);
		}
	}

	@Test
	public void pagesDeletesOpensClears() throws Exception {
		LookRateActivity history = Robolectric.buildActivity(LookRateActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.ablv_store_list);
		// The first page holds 10 of the 11 shops.
		Phone.waitFor(() -> rows(list) == 10);
		((com.ab.view.pullview.AbPullListView) list).getFooterView().performClick();
		// The footer click loads the remaining shop.
		Phone.waitFor(() -> rows(list) == 11);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is the first shop row, because child 0 is the list's header.
		assertTrue(Phone.texts(list.getChildAt(1)).contains("北京顺达洗车行"));
		// the stars light up to the shop's rating (shop 11: 4)
		int[] stars = { R.id.iv_xing1, R.id.iv_xing2, R.id.iv_xing3, R.id.iv_xing4, R.id.iv_xing5 };
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) list.getChildAt(1).findViewById(stars[i]);
			// Stars 1 to 4 use xing_down and star 5 uses xing_up, matching rating 4.
			assertEquals(i < 4 ? R.drawable.xing_down : R.drawable.xing_up,
					shadowOf(star.getDrawable().getCurrent()).getCreatedFromResId());
		}

		// the row's delete button removes shop 11 here and in the backend (29)
		list.getChildAt(1).findViewById(R.id.holder).performClick();
		// The row leaves the adapter at once; the toast comes after the backend replies.
		assertEquals(10, rows(list));
		Phone.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Shop 10 now leads the backend's log.
		assertEquals(10L, (long) Phone.browsed().get(0));

		// tapping a row opens that shop's page
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent shop = shadowOf(history).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		// The shop page gets the id as shop_id, and its URL ends with an empty access_token
		// because setUp emptied the token.
		assertEquals("10", shop.getStringExtra("shop_id"));
		assertTrue(shop.getStringExtra("URL").endsWith("/page/shop/10.html?access_token="));

		history.findViewById(R.id.tv_head_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空全部浏览记录？", ((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The empty-state view appears once the backend confirms the clearing.
		Phone.waitFor(() -> history.findViewById(R.id.rl_no_message).getVisibility() == View.VISIBLE);
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
		assertTrue(Phone.browsed().isEmpty());
		Phone.leaveBeforeReply(LookRateActivity.class, new Intent());
	}

	private static int rows(ListView list) {
		// The adapter count includes two entries that are not shops (the header and the footer),
		// so 2 is subtracted.
		return list.getAdapter().getCount() - 2;
	}
}
