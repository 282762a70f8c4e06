/*
 * Checks the payment screen's discount, its wallet check and both purchase outcomes. pay registers
 * a device with the given credits and wallet balance, then opens the screen for standard 1,
 * semester 1 at cost 150. Each case can therefore be read directly as a discount and a net amount.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 9: paying a subscription. */
public class PaySubscriptionTest extends AppTest {

	PaySubscription pay(String credits, String wallet) {
		knownDevice("1001", credits, wallet);
		Intent intent = new Intent(app(), PaySubscription.class).putExtra("stdposition", "1").putExtra("sem", "1")
				.putExtra("cost", "150");
		return Robolectric.buildActivity(PaySubscription.class, intent).setup().get();
	}

	@Test
	public void discountFollowsTheCredits() {
		// Each row holds credits, the shown discount and the net amount. 4 credits give 0% and
		// 150, 5 give 10% and 150 − 15 = 135, and 10 give 20% and 150 − 30 = 120.
		String[][] cases = { { "4", "0%", "150" }, { "5", "10%", "135" }, { "10", "20%", "120" } };
		for (String[] c : cases) {
			PaySubscription screen = pay(c[0], "500");
			assertEquals("વિશેષ છુટ " + c[1], text(screen, R.id.textView8));
			assertEquals("ચૂકવા નેટ  Rs. " + c[2], text(screen, R.id.imagebtn_Rs));
			assertTrue(screen.findViewById(R.id.button1).isEnabled());
		}
	}

	@Test
	public void shortWalletCannotPay() throws Exception {
		// Ten credits make the net 120, so a wallet of 119 is one short and the pay button stays
		// disabled.
		PaySubscription screen = pay("10", "119");
		awaitDialog("Insufficient Amount!", 1000);
		assertFalse(screen.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		final PaySubscription screen = pay("6", "500");
		screen.findViewById(R.id.button1).performClick();
		Host.waitFor("the purchase", 10000, () -> screen.mProgressbar.getVisibility() == View.INVISIBLE);
		assertEquals("Subscription Failed", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("subcribe_status", ""));
	}

	@Test
	public void paidPurchaseStoresTheSubscriptionAndRestarts() throws Exception {
		// The default backend is swapped for PaidBackend, whose paymentCompleted always returns
		// true. The swap happens before the device address and the screen are set up.
		backend.stop();
		backend = Host.startReplacements(new PaidBackend());
		setMac(CUSTOMER_MAC);
		PaySubscription screen = pay("6", "500");
		((Button) screen.findViewById(R.id.button1)).performClick();
		awaitStarted(SplashScreen.class, 20000);

		assertEquals("yes", prefs().getString("subcribe_status", null));
		assertEquals("1", prefs().getString("subcribe_std", null));
		assertEquals("1", prefs().getString("subcribe_sem", null));
		assertEquals("2045-10-31 23:59:59+05:30", prefs().getString("End_date", null));
		// Six credits fall in the 10% band, so the net of 135 taken from 500 leaves 365, and 1
		// credit is stored afterwards.
		assertEquals("365", prefs().getString("wallet_amount", null));
		assertEquals("1", prefs().getString("credits_", null));
		assertEquals("ગણિત", new MySqliteHelper(screen).getsubscribedsubjects()[0]);
	}
}
