package com.belnotix.credit.mobile.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void syncKeepsDeviceIdAndTokenAndShowsCreditedBalance() {
		Storage storage = new Storage(start());
		String uuid = storage.getUUID();
		assertNotNull(uuid);
		post("postback.php", "uuid", uuid, "payout", "120");

		start();
		assertEquals(uuid, storage.getUUID());
		assertTrue(post("offers.php", "uuid", uuid).contains("\"" + storage.getToken() + "\""));
		assertEquals("Rs. 120.0", text(R.id.balance_box));
		assertEquals(3, ((ListView) activity.findViewById(R.id.affiliate_list)).getAdapter().getCount());
	}

	@Test
	public void firstStartWithoutServerEndsWithToast() {
		server.stop(0);
		start();
		assertEquals("Server could not be reached. Try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
