package com.belnotix.credit.mobile.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RechargeViewTest extends AppTest {

	void openRecharge(String payout) {
		start(payout);
		click(R.id.setting_screen);
		click(R.id.recharge_request);
	}

	void request(String phone, String amount, String operator) {
		((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
		((EditText) activity.findViewById(R.id.amount)).setText(amount);
		((EditText) activity.findViewById(R.id.operator_code)).setText(operator);
		click(R.id.validate_recharge);
	}

	String serverCredit() {
		return post("offers.php", "uuid", "device-1").replaceAll("(?s).*\"credit\": \"([^\"]*)\".*", "$1");
	}

	@Test
	public void balanceUnderFiftyKeepsTheAccountScreen() {
		openRecharge("49");
		assertEquals("You can'nt make recharge request untill your balance reaches to Rs.50",
				ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof AccountSetting);
	}

	@Test
	public void wrongEntriesSendNothing() {
		openRecharge("80");
		request("98765", "60", "AIR");
		assertEquals("please re-check your entered phone number.it seems to be wrong", ShadowToast.getTextOfLatestToast());
		for (String amount : new String[] { "sixty", "", "49", "81" }) {
			ShadowToast.reset();
			request("9876543210", amount, "AIR");
			assertEquals("please re-check your entered amount.it seems to be wrong", ShadowToast.getTextOfLatestToast());
		}
		request("9876543210", "60", "AI");
		assertEquals("please re-check your entered operator.it seems to be wrong", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof RechargeView);
		assertEquals("80.0", serverCredit());
	}

	@Test
	public void noConnectionSendsNothing() {
		openRecharge("80");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		request("9876543210", "60", "AIR");
		assertEquals("No Internet connection found.Try again later", ShadowToast.getTextOfLatestToast());
		assertEquals("80.0", serverCredit());
	}

	@Test
	public void validRequestReachesServerAndLowersBalance() {
		openRecharge("80");
		request("9876543210", "60", "AIR");
		assertEquals("20.0", serverCredit());
		assertEquals(20f, activity.preferences.getFloat("balance", 0f), 0f);
		assertTrue(shown() instanceof AccountSetting);
	}

	@Test
	public void failedRequestKeepsBalance() {
		openRecharge("80");
		server.stop(0);
		request("9876543210", "60", "AIR");
		assertEquals("Request Failed..Please try again later", ShadowToast.getTextOfLatestToast());
		assertEquals(80f, activity.preferences.getFloat("balance", 0f), 0f);
	}

	@Test
	public void backReturnsToOffers() {
		openRecharge("80");
		click(R.id.recharge_back);
		assertTrue(shown() instanceof AffiliteView);
	}
}
