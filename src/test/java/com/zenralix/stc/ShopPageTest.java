/*
 * Drives the shop page of WebViewActivity under Robolectric. It opens the activity with a shop URL
 * that carries a member token, waits for shop 6 to head the device's browse log, and clicks share.
 * It then calls the page's JavaScript bridge object directly and checks each activity it starts,
 * in the same order as the calls.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenralix.stc.activity.AddFeekBackActivity;
import com.zenralix.stc.activity.AlterInfoActivity;
import com.zenralix.stc.activity.LoginActivity;
import com.zenralix.stc.activity.MaintainActivity;
import com.zenralix.stc.activity.UserEvaluateActivity;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.js.JsInterface;
import com.zenralix.stc.util.MyContast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop page (WebViewActivity type 0), its hit, share and the page's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		// MyContast holds static app state, so each field is set before every test; the login
		// checks at the end run with isLogin false.
		MyContast.registId = Phone.DEVICE_ID;
		MyContast.isLogin = false;
		MyContast.accessToken = "";
	}

	@Test
	public void shopPageHitShareAndBridge() throws Exception {
		String token = Phone.member();
		// as a shop row opens it
		String url = HttpContast.HOST + "page/shop/6.html?access_token=" + token;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("TITLE", "北京鸿运钣喷中心")
				.putExtra("URL", url).putExtra("type", 0).putExtra("shop_id", "6");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		ShadowActivity shadow = shadowOf(page);
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The page must load the URL unchanged, with the access token still in it.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the hit (26) puts the shop first in this device's browse log
		Phone.waitFor(() -> Phone.browsed().indexOf(6L) == 0);

		page.findViewById(R.id.iv_head_right).performClick();
		// getNextStartedActivity removes the intent it returns, so each later check sees only what
		// the next call started.
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/share.html"));

		// The bridge object is taken from the WebView shadow and called directly, so no page
		// script runs.
		JsInterface js = (JsInterface) shadowOf(web).getJavascriptInterface("stc_android");
		js.addReview("6");
		assertEquals("6", next(shadow, UserEvaluateActivity.class).getStringExtra("id"));
		js.addCarServeReview("61");
		assertTrue(next(shadow, UserEvaluateActivity.class).getBooleanExtra("isService", false));
		js.updateProfile();
		assertEquals(0, next(shadow, AlterInfoActivity.class).getIntExtra("type", -1));
		// The two-argument addReview opens feedback rather than a review. The relative path comes
		// back prefixed with HttpContast.HOST, and the type is 2.
		js.addReview("9", "page/consultation/9.html");
		Intent feedback = next(shadow, AddFeekBackActivity.class);
		assertEquals(HttpContast.HOST + "page/consultation/9.html", feedback.getStringExtra("URL"));
		assertEquals(2, feedback.getIntExtra("type", -1));
		js.toCarStoreList("61");
		// class_type defaults to 0 here, so a missing extra fails the assertion.
		assertEquals(1, next(shadow, MaintainActivity.class).getIntExtra("class_type", 0));
		js.callPhone("400-106-1222");
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dashes are dropped from the dial URI: 400-106-1222 becomes tel:4001061222.
		assertEquals("tel:4001061222", dial.getDataString());
		js.showMessage("营业时间 08:00-20:00");
		assertEquals("营业时间 08:00-20:00", ShadowToast.getTextOfLatestToast());

		// logged out: a review asks for login first; the page's login button leaves the page
		js.toLogin();
		next(shadow, LoginActivity.class);
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		// This is the same call that opened the review screen earlier, but it now opens login. The
		// outcome therefore depends on state that toLogin changed, not on the argument.
		js.addReview("6");
		next(shadow, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * If nothing was started, the queue gives null and getComponent throws NullPointerException
	 * instead of failing the assertion.
	 */
	private static Intent next(ShadowActivity shadow, Class<?> type) {
		Intent next = shadow.getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
