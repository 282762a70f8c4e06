/*
 * Tests the profile screen, the wallet menu chosen by user type, the refund request window and the
 * transaction list. wallet stores the user id and a date_time set to now minus the given
 * milliseconds before building a wallet screen. The refund row's visibility follows that age.
 * requestReturn opens the refund dialog, types the reason into its custom EditText and waits for
 * the thank-you dialog. The backend keeps each request as user id and reason.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12, 13 and 14: profile, wallet menus with the refund request, transactions. */
public class WalletTest extends AppTest {

	@Test
	public void profileShowsTheDeviceOnlineAndOffline() throws Exception {
		launch(CUSTOMER_MAC).myprofile.performClick();
		awaitStarted(Information.class, 1000).findViewById(R.id.subslinear).performClick();
		final MyProfile_Activity profile = awaitStarted(MyProfile_Activity.class, 1000);
		// The wait is on the standard field, which fills when the profile answer arrives. A device
		// without a subscription shows the same text for both standard and period.
		Host.waitFor("the profile", 10000, () -> text(profile, R.id.Standard_editText).length() > 0);
		assertEquals("1001", text(profile, R.id.CustomerID_editText));
		assertEquals("9876543210", text(profile, R.id.mobileno));
		assertEquals("500", text(profile, R.id.Walletamt));
		assertEquals("CUST001", text(profile, R.id.PromoCode_editText));
		assertEquals("6", text(profile, R.id.Credits_Earned_editText));
		assertEquals("ડેમો", text(profile, R.id.Standard_editText));
		assertEquals("ડેમો", text(profile, R.id.Subscription_Period_editText));

		// Offline, the profile falls back to the subscription kept in preferences: standard 7,
		// semester 2, and the end date shown as dd-MM-yyyy, here 30-04-2046.
		prefs().edit().putString("subcribe_status", "yes").putString("subcribe_std", "7").putString("subcribe_sem", "2")
				.putString("End_date", "2046-04-30 23:59:59+05:30").commit();
		goOffline();
		Activity offline = Robolectric.buildActivity(MyProfile_Activity.class).setup().get();
		assertEquals("7", text(offline, R.id.Standard_editText));
		assertEquals("2", text(offline, R.id.Semester_editText));
		assertEquals("30-04-2046", text(offline, R.id.Subscription_Period_editText));
	}

	@Test
	public void walletMenuFollowsTheUserType() throws Exception {
		for (String[] type : new String[][] { { "CUSTOMER", CustomerWallet.class.getName() }, { "MPOS", MPosWallet.class.getName() } }) {
			// The user type is rewritten before each Information screen is built, so each click
			// picks the wallet screen for that type.
			prefs().edit().putString("user_type", type[0]).commit();
			Robolectric.buildActivity(Information.class).setup().get().findViewById(R.id.walletlinear).performClick();
			assertEquals(type[1], Host.nextStarted().getComponent().getClassName());
		}
	}

	Activity wallet(Class<? extends Activity> type, long subscribedAgo) {
		// An age of 3600000 ms puts the date one hour back, while 25 × 3600000 ms puts it 25 hours
		// back, past the day-long window.
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - subscribedAgo));
		prefs().edit().putString("Userid_", "1001").putString("date_time", dateTime).commit();
		return Robolectric.buildActivity(type).setup().get();
	}

	void requestReturn(Activity wallet, String reason) throws Exception {
		wallet.findViewById(R.id.linearrefund).performClick();
		AlertDialog ask = awaitDialog("Really want to Cancel the subscription?", 1000);
		EditText input = (EditText) ((FrameLayout) ask.findViewById(android.R.id.custom)).getChildAt(0);
		input.setText(reason);
		press(ask, AlertDialog.BUTTON_POSITIVE);
		awaitDialog("Thank You!", 10000);
	}

	@Test
	public void refundRequestSendsTheReasonWithinADay() throws Exception {
		Activity customer = wallet(CustomerWallet.class, 3600000L);
		assertEquals(View.VISIBLE, customer.findViewById(R.id.linearrefund).getVisibility());
		requestReturn(customer, "Wrong standard");
		// Clearing the shown dialogs keeps awaitDialog from matching the dialogs left over from
		// the first request.
		ShadowAlertDialog.reset();
		requestReturn(wallet(MPosWallet.class, 3600000L), "");
		// An empty reason is sent as No Response, and both wallet types send their requests.
		assertEquals(Arrays.asList("1001: Wrong standard", "1001: No Response"), backend.returnRequests);

		// Twenty-five hours after subscribing, both wallet types hide the refund row.
		assertEquals(View.INVISIBLE, wallet(CustomerWallet.class, 25 * 3600000L).findViewById(R.id.linearrefund).getVisibility());
		assertEquals(View.INVISIBLE, wallet(MPosWallet.class, 25 * 3600000L).findViewById(R.id.linearrefund).getVisibility());
	}

	ListView transactions(String userId) throws Exception {
		prefs().edit().putString("Userid_", userId).commit();
		final MyTransactions screen = Robolectric.buildActivity(MyTransactions.class).setup().get();
		Host.waitFor("the transactions", 10000, () -> screen.mProgress.getVisibility() == View.INVISIBLE);
		return (ListView) screen.findViewById(R.id.srListView);
	}

	/**
	 * Joins the date, type, amount and kind views of a row with |, so one string checks all four.
	 * A date view can hold a second line, such as the other user's id in 20-11-2026\n1001.
	 */
	String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.date)).getText() + "|"
				+ ((android.widget.TextView) row.findViewById(R.id.type)).getText() + "|"
				+ ((android.widget.TextView) row.findViewById(R.id.amount)).getText() + "|"
				+ ((android.widget.TextView) row.findViewById(R.id.transtype)).getText();
	}

	@Test
	public void transactionsListTheirKinds() throws Exception {
		ListView list = transactions("1002");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("01-12-2026|Cr.E|20|CR", row(list, 0));
		assertEquals("20-11-2026\n1001|RE|200|DB", row(list, 1));

		ListView none = transactions("1003");
		// A user with no transactions gets a single placeholder row whose views spell out a
		// no-transactions message.
		assertEquals(1, none.getAdapter().getCount());
		assertEquals("NO\n|Transactions|Found|", row(none, 0));
		// the first screen keeps its own rows
		assertEquals(2, list.getAdapter().getCount());

		// no answer: the user is asked to connect
		backend.stop();
		// With the backend stopped, opening the screen brings the connect dialog instead of rows.
		transactions("1002");
		awaitDialog("Connect to the Internet", 1000);
	}
}
