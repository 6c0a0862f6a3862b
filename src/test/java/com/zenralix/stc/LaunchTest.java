/*
 * Tests the StartActivity splash screen: it restores a saved session from shared preferences,
 * checks the token with the backend, and hands off to MainActivity after a delay. A Back press
 * cancels that hand-off, and backend.StcBackend's static versionCode and forced fields drive the
 * update dialog. The last test covers MainActivity's bottom tabs and exiting with two Back
 * presses. tearDown sets those backend fields back after every test.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.activity.StartActivity;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.OprationSp;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LaunchTest {

	/**
	 * Used to write shared preferences before the splash screen reads them.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Phone.boot();
		AppUtils.clearLoginContast();
		MyContast.currAreaId = "";
		MyContast.currAreaName = "";
	}

	@After
	public void tearDown() {
		// These backend fields are static, so a changed version would otherwise bring up an update
		// dialog in later tests.
		backend.StcBackend.versionCode = 1;
		backend.StcBackend.forced = false;
	}

	/** 保存的会话恢复，令牌校验成功，SLEEP_TIME 后进入首页 */
	@Test
	public void restoresSessionAndOpensMain() throws Exception {
		String token = Phone.member();
		// Clearing the fields that member() set leaves only the saved preferences, so the asserts
		// below show that StartActivity restores from them.
		MyContast.isLogin = false;
		MyContast.accessToken = "";
		OprationSp.addSharePrefence(app, "accessToken", token, OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(app, "currAreaId", "3", OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(app, "currAreaName", "成都", OprationSp.CLASS_STRING);

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The saved values are restored synchronously during setup, before any reply; only isLogin
		// needs waiting for.
		assertEquals(token, MyContast.accessToken);
		assertEquals("3", MyContast.currAreaId);
		assertEquals("成都", MyContast.currAreaName);
		Phone.waitFor(() -> MyContast.isLogin);
		// member() makes phone numbers that begin with "177", so this shows the user came from the
		// token check.
		assertTrue(MyContast.userTel.startsWith("177"));
		assertEquals(MyContast.userTel, OprationSp.getSharePrefence(app, "username", OprationSp.CLASS_STRING));
		assertEquals(token, OprationSp.getSharePrefence(app, "accessToken", OprationSp.CLASS_STRING));
		// peek does not consume, and nothing has started before the delay runs out.
		assertNull(shadowOf(start).peekNextStartedActivity());
		// Moving the looper clock ahead by 1.5 seconds releases the delayed hand-off to
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	/** 启动页上按返回：页面已销毁，SLEEP_TIME 后不再进入首页 */
	@Test
	public void backOnSplashOpensNothing() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		// This lets the splash screen's first replies arrive before Back is pressed.
		Phone.pass(300);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// 2 seconds of looper time is past the hand-off delay, yet nothing starts once the
		// activity is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** 强制更新只有确定（打开下载链接）；非强制可取消，继续校验令牌（过期令牌：未登录）并进入首页 */
	@Test
	public void updateDialogForcedOrOptional() {
		// A backend version of 2 makes the update dialog appear; forced hides its cancel button.
		backend.StcBackend.versionCode = 2;
		backend.StcBackend.forced = true;
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming a forced update opens the download link and closes the splash screen.
		Phone.waitFor(start::isFinishing);
		Intent view = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The APK name carries the version number that the backend reports.
		assertTrue(view.getDataString().endsWith("/stc/download/stc_2.apk"));

		backend.StcBackend.forced = false;
		// A token the backend rejects, with isLogin set true first, so the test can watch the
		// check clear it.
		OprationSp.addSharePrefence(app, "accessToken", "stale", OprationSp.CLASS_STRING);
		MyContast.isLogin = true;
		// Without this reset, getLatestAlertDialog would still return the first dialog and the
		// wait would pass at once.
		ShadowAlertDialog.reset();
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// An effectively final copy, so the lambda can use it.
		StartActivity started = start;
		// Cancelling an optional update still runs the token check; the stale token logs the user
		// out, and the splash screen goes on to MainActivity.
		Phone.waitFor(() -> !MyContast.isLogin && started.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/** 底部按钮切换三个页面；返回键按两次退出 */
	@Test
	public void tabsAndBackTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.findViewById(R.id.fragement_home), search = main.findViewById(R.id.fragement_search),
				my = main.findViewById(R.id.fragement_my);
		assertEquals(View.VISIBLE, home.getVisibility());
		main.findViewById(R.id.main_radio_search).performClick();
		assertEquals(View.GONE, home.getVisibility());
		assertEquals(View.VISIBLE, search.getVisibility());
		main.findViewById(R.id.main_radio_account).performClick();
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, my.getVisibility());
		// The last recorded broadcast comes from opening the account tab: ACTION_ACCOUNT with type
		// 1.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(MyContast.ACTION_ACCOUNT, sent.getAction());
		assertEquals(1, sent.getIntExtra("type", 0));
		main.findViewById(R.id.main_radio_home).performClick();
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.GONE, my.getVisibility());

		// The looper clock does not move between the two presses, so the second falls inside the
		// exit window and finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
