/*
 * Tests the home tab of MainActivity, running the app against the backend that Phone.boot starts.
 * The device location is preset in MyContast. Each test first clears the login state and the
 * current area. It then opens the activity through open() and pumps the main looper with
 * Phone.waitFor until the network replies have reached the views. The tests cover adopting or
 * offering the located city, the ad pager and its timer, category icons starting screens with a
 * class key, and signing in before and after login.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.stc.activity.LoginActivity;
import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.activity.MaintainActivity;
import com.zenralix.stc.activity.TwoHeadCarActivity;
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

/**
 * A fixed screen size, so layouts measure the same way on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HomeTest {

	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Root view of the home fragment; it is set in open() and text() searches only within it.
	 */
	private View home;

	@Before
	public void setUp() throws Exception {
		// Boot comes first: it starts the backend and grants permissions before any static state
		// is reset.
		app = Phone.boot();
		AppUtils.clearLoginContast();
		// An empty current area means no city is chosen yet, so the first test expects the located
		// city to be taken without asking.
		MyContast.currAreaId = "";
		MyContast.currAreaName = "";
		// 定位在成都
		MyContast.longitude = 104.07;
		MyContast.latitude = 30.57;
	}

	@After
	public void tearDown() {
		// MyContast fields are static and outlive a test, so the coordinates go back to -1 here.
		MyContast.longitude = -1;
		MyContast.latitude = -1;
	}

	private void open() {
		// setup() drives the activity through create, start and resume, so the fragment views
		// exist before home is looked up.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		home = main.findViewById(R.id.fragement_home);
	}

	private TextView text(int id) {
		return (TextView) home.findViewById(id);
	}

	/** 无当前城市时直接采用定位城市；广告和圆点、自动翻页；热门商家；分类图标打开门店列表和估价 */
	@Test
	public void locatedCityAdsHotShopsAndIcons() {
		open();
		// The city name arrives through an asynchronous request, so the test waits instead of
		// asserting at once.
		Phone.waitFor(() -> "成都".equals(text(R.id.tv_city_name).getText().toString()));
		// The located city's id, "3", is saved to shared preferences as well as to the static
		// fields.
		assertEquals("3", OprationSp.getSharePrefence(app, "currAreaId", OprationSp.CLASS_STRING));
		assertEquals("成都", MyContast.locationAreaName);
		ListView list = (ListView) home.findViewById(R.id.index_list);
		Phone.waitFor(() -> list.getAdapter().getCount() == 7);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewPoint);
		// There is one dot per ad page, so three dots mean three ads from the backend.
		Phone.waitFor(() -> dots.getChildCount() == 3);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(0, pager.getCurrentItem());
		// Moving the looper clock ahead by 5 seconds fires the auto-page timer once, which turns
		// the pager from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, pager.getCurrentItem());

		int[] icons = { R.id.iv_index_maintain, R.id.iv_index_rescue, R.id.iv_index_decorate, R.id.iv_index_washcar,
				R.id.iv_index_tyre, R.id.iv_index_changecar, R.id.rl_more_hot };
		// The icons map in order to class keys 1 to 6, then 0: i=5 gives 6, and rl_more_hot at i=6
		// gives 7 % 7 = 0. Every one of them opens MaintainActivity.
		for (int i = 0; i < icons.length; i++) {
			home.findViewById(icons[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass of the loop checks only its
			// own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(MaintainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals((i + 1) % 7, next.getIntExtra(MyContast.CLASS_KEY, -1));
		}
		home.findViewById(R.id.iv_index_2assess).performClick();
		assertEquals(TwoHeadCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// leaving the home screen stops the ad pager's timer
		controller.pause().stop().destroy();
		// Idling runs what is left in the queue. A next scheduled time of zero then means no task
		// is pending, so the timer left nothing behind.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** 已有当前城市（北京）而定位在成都：询问是否切换，确定后切换 */
	@Test
	public void asksBeforeSwitchingToLocatedCity() {
		// A saved current city that differs from the located one makes the home screen ask before
		// switching.
		MyContast.currAreaId = "1";
		MyContast.currAreaName = "北京";
		open();
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位到您在成都，是否切换到成都?", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		// Until the dialog is confirmed, the header keeps the saved city.
		assertEquals("北京", text(R.id.tv_city_name).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> "成都".equals(text(R.id.tv_city_name).getText().toString()));
		// Confirming updates both the static id and the saved name.
		assertEquals("3", MyContast.currAreaId);
		assertEquals("成都", OprationSp.getSharePrefence(app, "currAreaName", OprationSp.CLASS_STRING));
	}

	/** 签到：未登录先去登录；登录后签到加积分，显示已签到并广播 update_account */
	@Test
	public void dailySignIn() throws Exception {
		open();
		// setUp cleared the login, so signing in sends the user to LoginActivity instead of
		// calling the backend.
		home.findViewById(R.id.ll_sign).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Phone.member registers a new member and marks the app as logged in; the member is new,
		// so the balance equals the single award of 10.
		Phone.member();
		home.findViewById(R.id.ll_sign).performClick();
		Phone.waitFor(() -> "已签到".equals(text(R.id.tv_sign_text).getText().toString()));
		assertEquals("签到成功，积分+10", ShadowToast.getTextOfLatestToast());
		assertEquals(10L, MyContast.point);
		assertEquals(10L, OprationSp.getSharePrefence(app, "point", OprationSp.CLASS_LONG));
		// The shadow application records every sendBroadcast intent, so the test can look for
		// UPDATE_ACCOUNT among them.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MyContast.UPDATE_ACCOUNT.equals(i.getAction())));
	}
}
