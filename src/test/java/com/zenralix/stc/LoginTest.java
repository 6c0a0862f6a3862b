/*
 * Tests LoginActivity against the backend in one chained test, because each step depends on state
 * the one before it saved. On a fresh install only the code form shows: a phone number and a code
 * sent by SMS. After a successful registration, a new LoginActivity opens on the phone-only step.
 * An unknown number entered there switches back to the code form with the number copied over.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenralix.stc.activity.LoginActivity;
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
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		// clearLoginContast resets the static login fields that earlier test classes may have set.
		Phone.boot();
		AppUtils.clearLoginContast();
	}

	/** Code form on a fresh install (send code, wrong then right code), then login by phone, known and unknown. */
	@Test
	public void registersWithCodeThenLogsInByPhone() {
		String phone = "13900000901";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No login is saved yet, so the phone-only step is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.ll_only_tel).getVisibility());
		login.findViewById(R.id.btn_send).performClick();
		// An empty phone number is caught locally with a toast, and no request is sent.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_tel)).setText(phone);
		login.findViewById(R.id.btn_send).performClick();
		// After the code is sent, the resend button replaces the send button.
		Phone.waitFor(() -> login.findViewById(R.id.btn_resend).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.btn_send).getVisibility());
		// The countdown must read 50 to 59 seconds left: "(59)" matches, while "(60)" and "(49)"
		// do not.
		Phone.waitFor(() -> ((TextView) login.findViewById(R.id.tv_jishi)).getText().toString().matches("重新发送\\(5\\d\\)"));

		EditText code = (EditText) login.findViewById(R.id.et_send);
		code.setText("x");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong code resets the form, so the send button comes back along with the error toast.
		Phone.waitFor(() -> login.findViewById(R.id.btn_send).getVisibility() == View.VISIBLE);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// lastCode reads the code the backend issued for this number, which is what a user would
		// type from the SMS.
		code.setText(backend.StcBackend.lastCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		Phone.waitFor(login::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		String token = MyContast.accessToken;
		// A new member's nickname is their phone number, and the token is saved to preferences as
		// well as to the static field.
		assertTrue(MyContast.isLogin && phone.equals(MyContast.userNickName));
		assertEquals(token, OprationSp.getData(login, "accessToken", ""));

		// Registered before: the phone-only step logs in (18) with a new token.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The earlier registration is remembered, so this time the phone-only step opens.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_only_tel).getVisibility());
		again.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) again.findViewById(R.id.et_only_tel)).setText(phone);
		again.findViewById(R.id.btn_next).performClick();
		Phone.waitFor(again::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Logging in again issues a token that differs from the registration token, and the new
		// one is saved.
		assertTrue(!token.equals(MyContast.accessToken) && MyContast.accessToken.equals(OprationSp.getData(again, "accessToken", "")));

		// An unknown phone on the phone-only step switches to the code form with the phone filled in.
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) other.findViewById(R.id.et_only_tel)).setText("13900000902");
		other.findViewById(R.id.btn_next).performClick();
		Phone.waitFor(() -> other.findViewById(R.id.ll_has_commit).getVisibility() == View.VISIBLE);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000902", ((EditText) other.findViewById(R.id.et_tel)).getText().toString());
		// An unknown number does not finish the screen; the code form shows and the number is
		// copied into it.
		assertTrue(!other.isFinishing());
	}
}
