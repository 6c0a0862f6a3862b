/*
 * Drives the review screen end to end: each test opens UserEvaluateActivity with an id and a
 * service flag, attaches a photo through the popup's album or camera button, rates four star rows,
 * enters text and submits. Uploads and submissions finish asynchronously, so every step waits on
 * the latest toast or on isFinishing before the next one. The first two tests then fetch the
 * member's review page with the token from setUp to check that the review reached the server.
 * MediaScanner, registered under the media store authority, answers every provider call with one
 * fixed content uri for the camera path.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenralix.stc.activity.ImagesActivty;
import com.zenralix.stc.activity.UserEvaluateActivity;
import com.zenralix.stc.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ReviewTest {

	private Application app;
	private String token;

	@Before
	public void setUp() throws Exception {
		// Phone.boot() hands back the application whose content resolver and popup windows the
		// tests use.
		app = Phone.boot();
		// Stored login is cleared before Phone.member() supplies a token, which the review page
		// query at the end of each test reuses.
		AppUtils.clearLoginContast();
		token = Phone.member();
	}

	/** Four star rows, a photo from the album uploaded (28), text, shop review submitted (17). */
	@Test
	public void reviewsShopWithAlbumPhoto() throws Exception {
		// a small PNG in the phone's pictures (media store), which the album lists
		ContentValues picture = new ContentValues();
		// The inserted row carries only metadata; its DATA column then reports the file path the
		// album will list.
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "review.png");
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		// The path has to be read back from the media store, because the picture file must be
		// written exactly where the row says it is.
		Cursor row = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File png = new File(row.getString(0));
		png.getParentFile().mkdirs();
		// An 8x8 RGB image is enough for a non-empty PNG that the upload can send.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Id "3" with isService false opens the shop review, which the title check confirms.
		UserEvaluateActivity review = open("3", false);
		assertEquals("店铺评价", text(review, R.id.tv_activity_title));
		review.findViewById(R.id.iv_creame).performClick();
		// The camera icon shows a popup; its album button is found through the latest popup
		// window, not through the activity's views.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_from_album).performClick();
		// Peek leaves the started intent queued, so the next line can still take it and check its
		// component.
		Intent pick = shadowOf(review).peekNextStartedActivityForResult().intent;
		assertEquals(ImagesActivty.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		// The album is built from the very intent the review screen started, so it receives the
		// same extras.
		ImagesActivty album = Robolectric.buildActivity(ImagesActivty.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		// Position 0 is the one picture inserted above; picking it finishes the album with a
		// result.
		grid.performItemClick(null, 0, 0);
		assertTrue(album.isFinishing());
		// The album's result code and intent are fed back by hand, because the two activities were
		// built separately.
		shadowOf(review).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// The upload runs off the main thread; waitFor polls until the success toast is the latest
		// one.
		Phone.waitFor(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));

		// Arguments are all, price, service, quality; the price row at 4 stars shows "4星" in its
		// description.
		rate(review, 5, 4, 3, 5);
		assertEquals("4星", text(review, R.id.tv_price_desr));
		((EditText) review.findViewById(R.id.et_ev_context)).setText("师傅很专业，价格实在。");
		review.findViewById(R.id.btn_submit).performClick();
		// Submission finishes asynchronously; the screen finishing marks success, after which the
		// toast and RESULT_OK are checked.
		Phone.waitFor(review::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		// The page rendered for this member's token lists their reviews.
		String mine = Phone.http("page/review.html?accessToken=" + token, null);
		// The page itself is the failure message, so a miss shows what came back; the stars, the
		// text and an upload path must all appear.
		assertTrue(mine, mine.contains("★★★★★") && mine.contains("师傅很专业") && mine.contains("/stc/upload/u"));
	}

	/**
	 * Service review (38, isService) with a photo from the camera (28): empty text is refused and
	 * the screen stays; with text it is saved.
	 */
	@Test
	public void serviceReviewNeedsText() throws Exception {
		// Id "31" with isService true opens the service review.
		UserEvaluateActivity review = open("31", true);
		assertEquals("服务评价", text(review, R.id.tv_activity_title));
		// The provider must be registered before the camera button is tapped, since the capture
		// intent's output uri is built at that moment.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		review.findViewById(R.id.iv_creame).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_from_creame).performClick();
		// Get, not peek, consumes the intent so no started activity is left queued.
		Intent camera = shadowOf(review).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo through that uri into the file the app named
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
		// The camera result carries no data intent; the app reads the file it named itself.
		shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
		Phone.waitFor(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// A non-zero length shows the app copied the photo into headimage/evaluate_image.jpg under
		// external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "headimage/evaluate_image.jpg").length() > 0);
		rate(review, 4, 4, 4, 4);
		// Submitting without text must give the refusal toast and leave the screen open.
		review.findViewById(R.id.btn_submit).performClick();
		Phone.waitFor(() -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(review.isFinishing());

		((EditText) review.findViewById(R.id.et_ev_context)).setText("更换机油很快。");
		// The same screen, now with text, submits and finishes.
		review.findViewById(R.id.btn_submit).performClick();
		Phone.waitFor(review::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		String mine = Phone.http("page/review.html?accessToken=" + token, null);
		// The service name for id 31 and the entered text both appear on the member's page.
		assertTrue(mine, mine.contains("座椅包覆") && mine.contains("更换机油很快"));
	}

	/** An upload the server refuses (an empty file) is not waited for: the review goes without it. */
	@Test
	public void refusedUploadStillSubmits() throws Exception {
		// The empty cache file is passed straight in as the album's "data" extra, so ImagesActivty
		// is never built in this test.
		UserEvaluateActivity review = open("3", false);
		File empty = new File(app.getCacheDir(), "empty.jpg");
		empty.createNewFile();
		review.findViewById(R.id.iv_creame).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_from_album).performClick();
		Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
		shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", empty.getPath()));
		// The server refuses the empty file, so the failure toast appears instead of the success
		// one.
		Phone.waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		rate(review, 3, 3, 3, 3);
		((EditText) review.findViewById(R.id.et_ev_context)).setText("一般。");
		review.findViewById(R.id.btn_submit).performClick();
		// Finishing shows the review was sent without waiting for a photo.
		Phone.waitFor(review::isFinishing);
	}

	/** The phone's media scanner: hands a camera intent's file a content uri (targetSdk below 30). */
	private static class MediaScanner extends ContentProvider {
		/**
		 * Returns a new Bundle with EXTRA_STREAM set to the same content uri for any method,
		 * argument and extras.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * onCreate returns true so the provider counts as started; the other operations return
		 * null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/**
	 * Builds the screen with the "id" and "isService" extras; setup() runs create, start and
	 * resume before returning it.
	 */
	private UserEvaluateActivity open(String id, boolean service) {
		return Robolectric.buildActivity(UserEvaluateActivity.class,
				new Intent(app, UserEvaluateActivity.class).putExtra("id", id).putExtra("isService", service)).setup().get();
	}

	/**
	 * Each row is a GridView of stars, and rating n clicks position n - 1, so rate(review, 5, 4,
	 * 3, 5) clicks positions 4, 3, 2 and 4.
	 */
	private static void rate(Activity review, int all, int price, int service, int quality) {
		int[] rows = { R.id.ev_all, R.id.ev_price, R.id.ev_service, R.id.ev_quality };
		int[] stars = { all, price, service, quality };
		for (int i = 0; i < 4; i++) {
			((GridView) review.findViewById(rows[i])).performItemClick(null, stars[i] - 1, 0);
		}
	}

	/**
	 * Reads a TextView's text as a String for assertEquals.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
