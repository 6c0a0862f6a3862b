/*
 * Checks how entry classes map backend replies and how the date dialog clamps its result. Replies
 * come from Phone.http and go into a fresh entry's getResult, whose BaseEntry result is cast back
 * to the subclass to read the mapped fields. The last test drives AppUtils.showDateDialog twice
 * and reads the messages it posts to a Handler.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.fenbetec.widget.WheelMaxView;
import com.zenralix.stc.bean.CarStyleBean;
import com.zenralix.stc.bean.MemberBean;
import com.zenralix.stc.entry.AppMemberEntry;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.CarStyleEntry;
import com.zenralix.stc.entry.UserInfoEntry;
import com.zenralix.stc.util.AppUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesEntryTest {

	@Before
	public void setUp() throws Exception {
		Phone.boot();
	}

	/** getResult maps a backend reply into the subclass's fields, nested beans and arrays included. */
	@Test
	public void mapsRepliesIntoEntryFields() throws Exception {
		// The token from Phone.member() makes check.do succeed for that member.
		String token = Phone.member();
		BaseEntry entry = new AppMemberEntry().getResult(Phone.http("app/member/check.do?access_token=" + token, null));
		// getResult returns an instance of the subclass it was called on, so the cast below holds.
		assertTrue(entry instanceof AppMemberEntry && entry.isSuccess());
		MemberBean member = ((AppMemberEntry) entry).getAppMember();
		// The username is 177 followed by 8 digits, and a new member is not signed.
		assertTrue(token.equals(member.getAccessToken()) && member.getUsername().matches("177\\d{8}") && !member.getIsSign());

		// The brand reply nests groups, each holding option arrays.
		CarStyleBean[] groups = ((CarStyleEntry) new CarStyleEntry().getResult(Phone.http("app/common/car_brand.do", null))).getCarBrands();
		// All four facts go into one string so a single failure reports them together: 5 groups,
		// group 1 under letter B, its third option with value 4 and text 本田.
		assertEquals("5 B 4 本田", groups.length + " " + groups[1].getFirstLetter() + " " + groups[1].getOptions()[2].getValue()
				+ " " + groups[1].getOptions()[2].getText());
	}

	/** States: 1 only is success; -1011 (stale token) and 0 are kept with their msg; non-JSON text leaves the entry as it was. */
	@Test
	public void statesAndNonJsonReplies() throws Exception {
		// A stale token yields states -1011 with its message, and the profile field stays null.
		BaseEntry stale = new UserInfoEntry().getResult(Phone.http("app/member/profile/edit.do?access_token=gone", null));
		assertEquals("-1011 您的账号已在其他设备登录", stale.getStates() + " " + stale.getMsg());
		assertTrue(!stale.isSuccess() && ((UserInfoEntry) stale).getAppMemberProfile() == null);
		// An empty token gives states 0 with a message, which is still not success.
		BaseEntry none = new UserInfoEntry().getResult(Phone.http("app/member/profile/edit.do?access_token=", null));
		assertTrue(none.getStates() == 0 && !none.isSuccess() && "请先登录".equals(none.getMsg()));

		// HTML, a JSON array and truncated JSON each leave the entry untouched: the same instance
		// comes back with states 0 and no message.
		for (String text : new String[] { "<html>Not Found</html>", "[1,2]", "{\"states\":" }) {
			BaseEntry entry = new BaseEntry();
			assertSame(entry, entry.getResult(text));
			assertTrue(entry.getStates() == 0 && !entry.isSuccess() && entry.getMsg() == null);
		}
	}

	/** Date wheels (profile dates): a date before today is kept as picked, a later one becomes today. */
	@Test
	public void datePickerKeepsPastDatesAndClampsLaterOnes() {
		// A plain Activity is enough to host the dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> picked = new ArrayList<Object>();
		// The callback records each message as "what obj" so both parts are checked at once.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> picked.add(msg.what + " " + msg.obj));
		LocalDate today = LocalDate.now();
		// Last year's December 31 is before today and is kept; this year's is later than today,
		// unless today is that day.
		for (int year : new int[] { today.getYear() - 1, today.getYear() }) {
			AppUtils.showDateDialog(activity, handler, 1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((WheelMaxView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1950);
			((WheelMaxView) dialog.findViewById(R.id.month)).setCurrentItem(11);
			((WheelMaxView) dialog.findViewById(R.id.day)).setCurrentItem(30);
			dialog.findViewById(R.id.confirm_btn).performClick();
		}
		// The dialog posts its messages, so the main looper is idled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("253 " + (today.getYear() - 1) + "-12-31", picked.get(0));
		// A later date becomes today, written with no zero padding on month or day.
		assertEquals("253 " + today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), picked.get(1));
	}
}
