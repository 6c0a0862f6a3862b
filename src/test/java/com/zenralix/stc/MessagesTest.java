/*
 * Tests MsgCenterActivity's system message list for a new member. The list is paged by tapping its
 * footer. The test also opens a message, deletes it from the detail screen, deletes a row with a
 * swipe, clears every message, and refreshes. Each count goes through rows(), which waits for the
 * adapter and then lays the list out so row views exist. After the screen's requests, page() asks
 * the backend directly, with the same token, whether it changed its data.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.stc.activity.MessDeatilActivity;
import com.zenralix.stc.activity.MsgCenterActivity;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.view.MySwipeList;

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
public class MessagesTest {

	/**
	 * The member token the app uses; page() sends it too, so it sees the same messages.
	 */
	private String token;
	private ActivityController<MsgCenterActivity> controller;
	private MsgCenterActivity center;
	private MySwipeList list;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		AppUtils.clearLoginContast();
		token = Phone.member();
		controller = Robolectric.buildActivity(MsgCenterActivity.class).setup();
		center = controller.get();
		list = (MySwipeList) center.findViewById(R.id.sys_mess_list);
		// A new member starts with enough messages to fill the first page of 10.
		rows(10);
	}

	/**
	 * Open a message (read 12), delete it on the detail screen (13) and page on from page 1,
	 * swipe-delete a row (13), clear all (31).
	 */
	@Test
	public void readsDeletesAndClears() throws Exception {
		list.getFooterView().performClick();
		rows(12);
		// Child 1 is the first message row; child 0 comes before it in the laid-out list.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// peek keeps the intent for Phone.follow, which consumes it; the copy is needed later to
		// deliver the detail screen's result.
		Intent open = shadowOf(center).peekNextStartedActivityForResult().intent;
		MessDeatilActivity detail = Phone.follow(center, MessDeatilActivity.class);
		assertEquals("欢迎加入 1", text(detail, R.id.tv_item_title));
		// Opening a message marks it read on the backend.
		Phone.waitFor(() -> page(1).contains("\"receiverRead\":true"));

		detail.findViewById(R.id.iv_head_right).performClick();
		Phone.waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The detail screen was built on its own, so its result code is handed to the centre by
		// hand; the centre then reloads page 1.
		shadowOf(center).receiveResult(open, shadowOf(detail).getResultCode(), null);
		rows(10);
		assertEquals("签到有礼 2", firstTitle());
		list.getFooterView().performClick();
		// After one deletion the total is 11, so loading more adds only one row.
		rows(11);

		// The row's holder view is the swipe-delete target; one more delete leaves 10, and message
		// 3 moves to the top.
		list.getChildAt(1).findViewById(R.id.holder).performClick();
		rows(10);
		assertEquals("保养提醒 3", firstTitle());
		Phone.waitFor(() -> page(1).contains("\"total\":10,"));

		center.findViewById(R.id.tv_head_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, ((View) confirm.findViewById(R.id.dialog_text)).getVisibility());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the clear closes the screen at once, before the backend has replied.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(center.isFinishing());
		// the reply to the clear arrives after the closed screen is destroyed
		controller.pause().stop().destroy();
		Phone.waitFor(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
		// This gives any late replies time to arrive before the backend's total is checked.
		Phone.pass(300);
		assertTrue(page(1).contains("\"total\":0,"));
	}

	/** Paging rule: load more stays on while the total (12) exceeds the loaded rows, also after a refresh. */
	@Test
	public void loadMoreFollowsTotal() {
		// The total of 12 is larger than the 10 rows loaded, so the footer offers to load more.
		assertEquals("加载更多", footer());
		list.getFooterView().performClick();
		rows(12);
		// With all 12 loaded, no footer label is visible.
		assertEquals(null, footer());
		// A refresh goes back to page 1 with 10 rows, so load more appears again.
		center.onRefresh();
		rows(10);
		assertEquals("加载更多", footer());
		list.getFooterView().performClick();
		rows(12);
		// A screen closed before its first reply arrives must not throw when the reply does
		// arrive.
		Phone.leaveBeforeReply(MsgCenterActivity.class, new Intent());
	}

	private void rows(int n) {
		// The adapter holds two rows more than the messages, so n messages mean n + 2 items.
		Phone.waitFor(() -> list.getAdapter().getCount() == n + 2);
		// Without an explicit measure and layout, the ListView creates no child views, and
		// getChildAt would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1560);
	}

	private String firstTitle() {
		return text(list.getChildAt(1), R.id.tv_item_title);
	}

	/** The load-more label under the list, or null while it is folded away. */
	private String footer() {
		ViewGroup footer = list.getFooterView();
		for (int i = 0; i < footer.getChildCount(); i++) {
			if (footer.getChildAt(i) instanceof TextView && footer.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) footer.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	/**
	 * Checked exceptions are wrapped so that page() can be used inside waitFor lambdas.
	 */
	private String page(int n) {
		try {
			return Phone.http("app/member/message/list.do?access_token=" + token + "&pageNumber=" + n, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Accepts either an activity or a view to search within.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
