package com.zenralix.stc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a phone for the tests and the start: the backend stand-in on 127.0.0.1,
 * the manifest's permissions granted as an install grants them, a device id, a mounted storage card,
 * and waiting for the replies that come back on the main looper.
 */
public class Phone {

	public static final String DEVICE_ID = "860000000000001";

	/**
	 * Starts the backend stand-in on a free port of 127.0.0.1, points stc.host at it (once per
	 * JVM, before the app reads it) and sets up the phone.
	 */
	public static Application boot() throws Exception {
		String host = System.getProperty("stc.host");
		if (host == null) {
			java.net.ServerSocket socket = new java.net.ServerSocket(0);
			host = "http://127.0.0.1:" + socket.getLocalPort() + "/stc/";
			socket.close();
			System.setProperty("stc.host", host);
		}
		backend.StcBackend.start(java.net.URI.create(host).getPort());
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(DEVICE_ID);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		return app;
	}

	/** Runs the main looper until the condition holds (the backend answers in a few ms). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper run for the given time, answering what arrives. */
	public static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the screen and leaves it at once with Back, so the reply to its first request comes after. */
	public static <T extends Activity> void leaveBeforeReply(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
		screen.get().finish();
		screen.destroy();
		pass(500);
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Registers a new member through the backend's API (send code, then register with it, as
	 * LoginActivity's code form does) and logs the app in with it as a login does; returns the token.
	 */
	public static String member() throws Exception {
		String phone = "177" + (10000000 + new java.util.Random().nextInt(90000000));
		http("app/common/send_code.do", "phone=" + phone);
		String reply = http("app/register/submit.do", "username=" + phone + "&verifCode="
				+ backend.StcBackend.lastCode(phone) + "&registerId=" + DEVICE_ID);
		com.zenralix.stc.util.MyContast.accessToken = com.google.gson.JsonParser.parseString(reply)
				.getAsJsonObject().getAsJsonObject("appMember").get("accessToken").getAsString();
		com.zenralix.stc.util.MyContast.isLogin = true;
		return com.zenralix.stc.util.MyContast.accessToken;
	}

	/** A request to the backend from outside the app (a form POST when form is given, else GET). */
	public static String http(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				System.getProperty("stc.host") + path).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The shop ids on the first page of this device's browse log at the backend, the latest first. */
	public static List<Long> browsed() {
		List<Long> ids = new ArrayList<Long>();
		try {
			com.google.gson.JsonObject log = com.google.gson.JsonParser.parseString(
					http("app/car_store/get_browse_log.do?registerId=" + DEVICE_ID, null)).getAsJsonObject();
			if (log.has("appBrowseLogs")) {
				for (com.google.gson.JsonElement e : log.getAsJsonArray("appBrowseLogs")) {
					ids.add(e.getAsJsonObject().getAsJsonObject("appCarStore").get("id").getAsLong());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ids;
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
