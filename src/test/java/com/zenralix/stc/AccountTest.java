/*
 * These tests check the account tab and the profile screen against the backend reached through
 * Phone. setUp boots Phone and clears login state, so each test starts logged out. register drives
 * LoginActivity's phone-and-code form and waits for the login screen to finish; the caller then
 * reads MyContast.accessToken. The tab test checks the logged-out prompts, logs in, then taps each
 * centre row and compares the started intent's TITLE, type and URL. The profile test sets the
 * member over HTTP, reads the values back on screen, logs out and expects the old token to be
 * refused.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.stc.activity.LoginActivity;
import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.activity.MsgCenterActivity;
import com.zenralix.stc.activity.MyselfActivity;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		AppUtils.clearLoginContast();
	}

	/** Registers through LoginActivity's code form, as a new user does. */
	static void register(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.et_tel)).setText(phone);
		login.findViewById(R.id.btn_send).performClick();
		// The code is read back from the backend once the send request has produced it, so the
		// form gets the code the server expects.
		Phone.waitFor(() -> backend.StcBackend.lastCode(phone) != null);
		((EditText) login.findViewById(R.id.et_send)).setText(backend.StcBackend.lastCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishing is taken as a successful login.
		Phone.waitFor(login::isFinishing);
	}

	private static Intent tapRow(Activity main, ListView list, int row) {
		// Clicks the row by position and returns the next unread started intent from the host, or
		// null if nothing was started. Reading the intent removes it, so later checks only see
		// newer starts.
		list.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Logged out taps ask for login; after login the tab shows the member and opens the centre pages. */
	@Test
	public void accountTabOpensCentrePages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_radio_account).performClick();
		ListView list = (ListView) main.findViewById(R.id.my_center_list1);
		TextView name = (TextView) main.findViewById(R.id.tv_user_name);
		main.findViewById(R.id.ll_collect).performClick();
		// Because tapRow returns the next unread intent, null here also shows that the collect tap
		// started nothing. Both taps only toast the login prompt.
		assertTrue(tapRow(main, list, 0) == null && "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.iv_user_head).performClick();
		// The avatar, unlike the row and collect taps, opens LoginActivity while logged out.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The name tap starts the login screen that register then fills in.
		name.performClick();
		register(Phone.follow(main, LoginActivity.class), "13900001001");
		// After login the name view shows the registered phone number, and the new member has 0
		// points.
		Phone.waitFor(() -> "13900001001".equals(name.getText().toString()));
		assertEquals("0", Phone.texts(main.findViewById(R.id.tv_point)).get(0));
		// Polled with waitFor rather than asserted once, so the check passes as soon as row 4's
		// URL carries the new token.
		Phone.waitFor(() -> tapRow(main, list, 4).getStringExtra("URL").endsWith("=" + MyContast.accessToken)); // (10) again

		// Row 0 opens the car-keeping page as type 2, with a second URL for the add-record page.
		Intent keep = tapRow(main, list, 0);
		assertEquals("记账养车 2", keep.getStringExtra("TITLE") + " " + keep.getIntExtra("type", -1));
		assertTrue(keep.getStringExtra("URL").contains("/page/keep_car_remind.html?accessToken=" + MyContast.accessToken)
				&& keep.getStringExtra("CGILD_URL").contains("/page/add_keep_car.html"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, keep).setup().get();
		// Starting WebViewActivity with that intent loads exactly its URL in webView1.
		assertEquals(keep.getStringExtra("URL"), shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		// Each entry reads "TITLE type page"; index 0 is unused because row 0 is checked above.
		// split(" ")[2] gives the page name, so row 3 must contain /page/consultation.html, and
		// startsWith compares the title and type.
		String[] pages = { "", "保养提醒 -1 keep_car", "我的评价 -1 review", "意见反馈 3 consultation", "关于我们 -1 about_us" };
		for (int row = 1; row < pages.length; row++) {
			Intent page = tapRow(main, list, row);
			assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("/page/" + pages[row].split(" ")[2] + ".html"));
			assertTrue(pages[row].startsWith(page.getStringExtra("TITLE") + " " + page.getIntExtra("type", -1)));
		}
		// Row 5 opens the message centre instead of a web page.
		assertEquals(MsgCenterActivity.class.getName(), tapRow(main, list, 5).getComponent().getClassName());
		main.findViewById(R.id.ll_collect).performClick();
		Intent fav = shadowOf(main).getNextStartedActivity();
		// Logged in, collect opens the favourites page as type 4.
		assertTrue(fav.getIntExtra("type", -1) == 4 && fav.getStringExtra("URL").contains("/page/favorite.html"));
		main.findViewById(R.id.iv_user_head).performClick();
		// Logged in, the avatar opens the profile screen.
		assertEquals(MyselfActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The profile shows what the backend holds; logging out clears the member and the old token is refused. */
	@Test
	public void profileShowsAndLogsOut() throws Exception {
		register(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900001101");
		String token = MyContast.accessToken;
		// Sets the profile directly on the backend with sex 1 and car model 102, so the values the
		// screen shows come from the server.
		Phone.http("app/member/profile/update.do", "access_token=" + token + "&nickname=老王&sex=1&birth=1990-05-06&carModelId=102&buyCarDate=2020-01-02");
		MyselfActivity me = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		TextView nick = (TextView) me.findViewById(R.id.tv_myself_name);
		Phone.waitFor(() -> "老王".equals(nick.getText().toString()));
		// The screen shows sex 1 as 女 and model 102 as its brand and model names.
		assertTrue(Phone.texts(me.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("女", "1990-05-06", "奥迪 A6L", "2020-01-02")));

		me.findViewById(R.id.tv_exit_login).performClick();
		Phone.waitFor(me::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// Logout clears the in-memory flag and stores an empty token, so the default "x" is not
		// returned.
		assertTrue(!MyContast.isLogin && "".equals(OprationSp.getData(me, "accessToken", "x")));
		// After logout the backend refuses the old token and answers with that states code.
		assertTrue(Phone.http("app/member/profile/edit.do?access_token=" + token, null).contains("\"states\":-1011"));
	}
}
