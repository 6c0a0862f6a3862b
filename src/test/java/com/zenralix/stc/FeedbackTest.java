/*
 * This test follows the feedback list page to a feedback detail and deletes it. It takes a member
 * token from Phone.member and opens WebViewActivity as type 3 on the list page. It fetches the
 * page's HTML over HTTP, pulls out the first addReview call, and makes that call on the JavaScript
 * interface registered as stc_android. The detail screen must load HOST plus the given path and
 * show its delete icon. After the confirm dialog's positive button, the screen finishes with a
 * toast and the list page reports no feedback.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenralix.stc.activity.AddFeekBackActivity;
import com.zenralix.stc.activity.WebViewActivity;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.js.JsInterface;
import com.zenralix.stc.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FeedbackTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		AppUtils.clearLoginContast();
	}

	/**
	 * The feedback list page's item calls stc_android.addReview(id, path); the detail page
	 * (type 2) loads HOST + path with a delete icon, and confirming deletes the feedback (36).
	 */
	@Test
	public void opensFeedbackDetailAndDeletesIt() throws Exception {
		String token = Phone.member();
		String listPath = "page/consultation.html?accessToken=" + token;
		WebViewActivity feedbacks = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.TYPE, 3)
						.putExtra(WebViewActivity.HTTP_URL, HttpContast.HOST + listPath)).setup().get();
		// Captures the numeric id and the quoted path from the first
		// stc_android.addReview('id','path') call in the list HTML.
		Matcher item = Pattern.compile("stc_android\\.addReview\\('(\\d+)','([^']+)'\\)").matcher(Phone.http(listPath, null));
		assertTrue(item.find());
		WebView list = (WebView) feedbacks.findViewById(R.id.webView1);
		((JsInterface) shadowOf(list).getJavascriptInterface("stc_android")).addReview(item.group(1), item.group(2));

		// The addReview call started AddFeekBackActivity from the list screen.
		AddFeekBackActivity detail = Phone.follow(feedbacks, AddFeekBackActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.webView1);
		assertEquals(HttpContast.HOST + item.group(2), shadowOf(page).getLastLoadedUrl());
		assertEquals("意见反馈", ((TextView) detail.findViewById(R.id.tv_activity_title)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_head_right).getVisibility());

		detail.findViewById(R.id.iv_head_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isFinishing());
		// The backend list no longer holds the deleted item and shows its empty text.
		assertTrue(Phone.http(listPath, null).contains("暂无反馈"));
	}
}
