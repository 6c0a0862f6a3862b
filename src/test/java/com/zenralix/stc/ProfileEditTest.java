/*
 * Tests AlterInfoActivity, the profile editor, for a new member. setUp stores a known nickname and
 * sex through the backend, then waits until the editor shows that name, so the loaded profile is
 * there before any edit. The first test edits the name, sex, birth date, purchase date, car model
 * and head photo, saves, and reads the profile back from the backend to compare. The second test
 * saves with a token the backend rejects and expects a prompt to log in.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetec.widget.WheelMaxView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenralix.stc.activity.AlterInfoActivity;
import com.zenralix.stc.activity.ChooseCarStyleActivity;
import com.zenralix.stc.activity.LoginActivity;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	private AlterInfoActivity edit;
	private String token;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		AppUtils.clearLoginContast();
		token = Phone.member();
		// Seeding a known name makes it clear when the editor has finished loading.
		Phone.http("app/member/profile/update.do", "access_token=" + token + "&nickname=旧名&sex=0");
		edit = Robolectric.buildActivity(AlterInfoActivity.class).setup().get();
		Phone.waitFor(() -> "旧名".equals(text(R.id.et_myself_name)));
	}

	private String text(int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	/** Opens the date wheels from the given row, confirms year/month/day and returns the date shown. */
	private String pickDate(int row, int shown, int year, int month, int day) {
		edit.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelMaxView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1950);
		((WheelMaxView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelMaxView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.confirm_btn).performClick();
		Phone.waitFor(() -> text(shown).startsWith(year + "-"));
		return text(shown);
	}

	/** Load (15), change every field and the head photo (crop, upload 28), save (16). */
	@Test
	public void savesEditedProfile() throws Exception {
		((EditText) edit.findViewById(R.id.et_myself_name)).setText("新名");
		// This choice is saved as sex 1, as the final assert shows.
		edit.findViewById(R.id.ll_sex_wman).performClick();
		assertEquals("1990-12-31", pickDate(R.id.ll_myself_bron, R.id.tv_myself_bron, 1990, 12, 31));
		assertEquals("2020-1-1", pickDate(R.id.ll_pay_date, R.id.tv_myself_pay, 2020, 1, 1));

		edit.findViewById(R.id.ll_choose_car).performClick();
		Intent car = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(ChooseCarStyleActivity.class.getName(), car.getComponent().getClassName());
		// -1 is Activity.RESULT_OK; the screen shows the bean's name and later saves its id, 502.
		shadowOf(edit).receiveResult(car, -1, new Intent().putExtra("car_result", new OptionsBean("502", "迈腾")));
		assertEquals("迈腾", text(R.id.tv_chexing));

		edit.findViewById(R.id.iv_user_head).performClick();
		// Tapping the head opens a popup window, and its album button starts the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_from_album).performClick();
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning the picked URI makes the editor request a crop of the same image.
		shadowOf(edit).receiveResult(album, -1, new Intent().setData(picked));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		// The crop result arrives as a bitmap in the "data" extra, which starts the upload.
		shadowOf(edit).receiveResult(crop, -1, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		Phone.pass(1000); // upload (28) runs on its own thread

		// Saving finishes the editor only after the backend accepts the profile.
		edit.findViewById(R.id.tv_head_right).performClick();
		Phone.waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject p = JsonParser.parseString(Phone.http("app/member/profile/edit.do?access_token=" + token, null))
				.getAsJsonObject().getAsJsonObject("appMemberProfile");
		// Every edited field is checked in one string, so a mismatch shows them all together.
		assertEquals("新名 1 1990-12-31 2020-1-1 502", p.get("nickname").getAsString() + " " + p.get("sex").getAsString() + " "
				+ p.get("birth").getAsString() + " " + p.get("buyCarDate").getAsString() + " " + p.get("carModelId").getAsString());
		String head = p.get("headPortrait").getAsString();
		// The uploaded photo is stored under the backend's upload path.
		assertTrue(head, head.startsWith(System.getProperty("stc.host") + "upload/u"));
		// Cutting through "/stc/" (5 characters) leaves a path relative to stc.host, for example
		// "upload/u…", because Phone.http puts the host in front again; a non-empty body shows the
		// file was stored.
		assertTrue(Phone.http(head.substring(head.indexOf("/stc/") + 5), null).length() > 0);
	}

	/** A stale token (-1011) on save shows the notice and opens the login screen. */
	@Test
	public void staleTokenAsksForLogin() {
		MyContast.accessToken = "stale";
		edit.findViewById(R.id.tv_head_right).performClick();
		// The login screen starts only after the backend rejects the token, so the test waits for
		// the started intent.
		Phone.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals("您的账号已在其他设备上登录，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// A rejected token logs the user out, but the editor stays open behind the login screen.
		assertTrue(!MyContast.isLogin && !edit.isFinishing());
	}
}
