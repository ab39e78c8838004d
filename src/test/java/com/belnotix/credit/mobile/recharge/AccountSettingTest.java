package com.belnotix.credit.mobile.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountSettingTest extends AppTest {

	Intent sharedIntent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void settingsShowsBalanceAndBackReturnsToOffers() {
		start("75");
		click(R.id.setting_screen);
		assertTrue(shown() instanceof AccountSetting);
		assertTrue(text(R.id.balance_summary).startsWith("Your account balance is Rs 75.0."));
		click(R.id.account_back);
		assertTrue(shown() instanceof AffiliteView);
	}

	@Test
	public void inviteLinkIsSharedWithTheChosenApp() {
		start("0");
		click(R.id.setting_screen);
		click(R.id.whatsapp_share);
		assertEquals("WhatsApp not Found", ShadowToast.getTextOfLatestToast());

		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);
		click(R.id.whatsapp_share);
		Intent send = sharedIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.whatsapp", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("utm_medium%3Ddevice-1"));

		click(R.id.earn_request);
		assertEquals("Grab free mobile recharge", sharedIntent().getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void feedbackIsMailedToSupport() {
		start("0");
		click(R.id.setting_screen);
		click(R.id.feedback_request);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertArrayEquals(new String[] { "support@app.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
