package com.belnotix.credit.mobile.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = AffiliteViewTest.RememberedWebView.class)
public class AffiliteViewTest extends AppTest {

	/** Remembers the WebView that openOffer builds inside its unshown Dialog. */
	@Implements(WebView.class)
	public static class RememberedWebView extends ShadowWebView {
		static WebView last;

		@Override
		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			last = (WebView) realView;
		}
	}

	View row(int position) {
		ListView list = activity.findViewById(R.id.affiliate_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void balanceAndRowsShowTheOffers() {
		start("60");
		assertEquals("Rs. 60.0", text(R.id.balance_box));
		View row = row(0);
		assertEquals("Cricket Scores", ((TextView) row.findViewById(R.id.affiliate_name)).getText().toString());
		assertEquals("Rs. 10", ((TextView) row.findViewById(R.id.affiliate_payout)).getText().toString());
		assertEquals("4 MB", ((TextView) row.findViewById(R.id.affiliate_size)).getText().toString());
		assertEquals("Install and open the app once",
				((TextView) row.findViewById(R.id.affiliate_description)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.affiliate_icon)).getDrawable());
	}

	@Test
	public void cacheThatIsNotAnArrayEndsWithToast() {
		new Storage(RuntimeEnvironment.getApplication()).setJsonSting("{}");
		server.stop(0);
		start();
		assertEquals("Crash Found.!! Try to relaunch", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** Redeems the offer in row position and follows the stand-in's track redirect, as the WebView does. */
	String redeem(int position) throws IOException {
		row(position).findViewById(R.id.redeem_offer).performClick();
		assertEquals("Generating track url...",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		WebView browser = RememberedWebView.last;
		String track = shadowOf(browser).getLastLoadedUrl();
		assertEquals("http://api.example/MoneyPlant/track.php?offer=" + (position + 1), track);
		HttpURLConnection connection = (HttpURLConnection) new URL(track).openConnection();
		connection.setInstanceFollowRedirects(false);
		String store = connection.getHeaderField("Location");
		shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, store);
		return store;
	}

	@Test
	public void redeemOpensStoreOnlyWhenOfferIsOpen() throws IOException {
		start("0");
		String store = redeem(0);
		assertTrue(store.startsWith("market://"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(store, view.getDataString());

		redeem(1);
		assertEquals("Overload on offer.Try again later", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		String apk = redeem(2);
		assertTrue(apk.endsWith(".apk"));
		assertEquals(apk, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
