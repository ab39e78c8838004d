package com.belnotix.credit.mobile.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import moneyplant.MoneyPlantServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs MainActivity against the stand-in server, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	HttpServer server;
	MainActivity activity;

	@Before
	public void startServer() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = MoneyPlantServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Starts the app on device-1, which the offer network has credited with payout. */
	MainActivity start(String payout) {
		new Storage(RuntimeEnvironment.getApplication()).setUUID("device-1");
		post("postback.php", "uuid", "device-1", "payout", payout);
		return start();
	}

	MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	static String post(String script, String... pairs) {
		List<NameValuePair> params = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return RechargeView.makeHttpRequest("http://api.example/MoneyPlant/summary/" + script, params);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}
}
