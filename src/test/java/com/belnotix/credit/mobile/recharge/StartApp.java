package com.belnotix.credit.mobile.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host here, and prints the screen that it opens on:
 * mvn -q test -Dtest=StartApp -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && !activity.isFinishing()
				&& activity.getSupportFragmentManager().findFragmentById(R.id.container) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(activity.findViewById(R.id.container));
		System.out.println(activity.isFinishing() ? "Finished: " + ShadowToast.getTextOfLatestToast() : "");
	}

	static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
