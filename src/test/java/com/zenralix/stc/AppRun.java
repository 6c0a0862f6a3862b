package com.zenralix.stc;

import android.app.Activity;

import com.zenralix.stc.activity.MainActivity;
import com.zenralix.stc.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the launcher activity as a phone would, against the backend stand-in, and
 * prints what each screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppRun {

	@Test
	public void start() throws Exception {
		Phone.boot();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("StartActivity", start);
		Phone.pass(2500);
		MainActivity main = Phone.follow(start, MainActivity.class);
		Phone.pass(1500);
		show("MainActivity", main);
	}

	private static void show(String name, Activity activity) {
		System.out.println("== " + name);
		for (String text : Phone.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
