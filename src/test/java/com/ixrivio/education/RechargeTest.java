/*
 * Covers coupon recharge, receiving and sending wallet transfers by OTP, the service that polls a
 * sent transfer, and encashing credits. open commits the user id and type to preferences before
 * building a screen, so the screen reads them during setup. Backend state carries through each
 * test: a used coupon later reads as used, an OTP from send is redeemed by receive, and the
 * redeemed transfer is what PaymentService reports. Answers arrive asynchronously, so the tests
 * wait with Host.waitFor or awaitDialog before asserting.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15 to 18: coupons, receiving and sending a recharge, encashing credits. */
public class RechargeTest extends AppTest {

	Activity open(Class<? extends Activity> type, String userId, String userType) {
		prefs().edit().putString("Userid_", userId).putString("user_type", userType).commit();
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Types the serial into the dialog's custom EditText, then checks it with button2. The wait
	 * ends once textView2 holds the serial's status.
	 */
	void verifySerial(Activity coupons, String serial) throws Exception {
		coupons.findViewById(R.id.button1).performClick();
		AlertDialog ask = awaitDialog("Serial Number", 1000);
		((EditText) ((FrameLayout) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText(serial);
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals(serial, text(coupons, R.id.textView8));
		coupons.findViewById(R.id.button2).performClick();
		Host.waitFor("the serial number", 10000, () -> text(coupons, R.id.textView2).length() > 0);
	}

	@Test
	public void couponCreditsTheWallet() throws Exception {
		Activity coupons = open(RechargeEONWallet.class, "1001", "CUSTOMER");
		verifySerial(coupons, "SN1001");
		assertEquals("માન્ય", text(coupons, R.id.textView2));
		assertEquals("200", text(coupons, R.id.textView4));
		((EditText) coupons.findViewById(R.id.editText2)).setText("CP 1001");
		coupons.findViewById(R.id.button2).performClick();
		// An empty textView8 marks the recharge as done. The new balance of 700 is then shown and
		// stored, the code box is cleared and button2 is disabled.
		Host.waitFor("the recharge", 10000, () -> text(coupons, R.id.textView8).isEmpty());
		assertEquals("Rs. 700", text(coupons, R.id.textView6));
		assertEquals("700", prefs().getString("wallet_amount", null));
		assertEquals("", text(coupons, R.id.editText2));
		assertFalse(coupons.findViewById(R.id.button2).isEnabled());

		// Checking the same serial a second time reports it as used, so a coupon pays out once.
		Activity used = open(RechargeEONWallet.class, "1001", "CUSTOMER");
		verifySerial(used, "SN1001");
		assertEquals("વપરાયેલ", text(used, R.id.textView2));
	}

	/**
	 * Acts as the sender outside the app: it asks the backend to create a transfer and returns the
	 * OTP from its answer.
	 */
	static String send(String from, String to, String amount) throws Exception {
		JSONObject answer = new JsonParser().getJSONFromUrl("http://203.0.113.10/auth/sendmoney/" + from + "/" + to + "/" + amount);
		return answer.getString("OTP");
	}

	Activity receive(String otp) throws Exception {
		Activity screen = open(GetRecharge.class, "1001", "CUSTOMER");
		((EditText) screen.findViewById(R.id.editText1)).setText(otp);
		screen.findViewById(R.id.button1).performClick();
		return screen;
	}

	@Test
	public void rechargeIsReceivedWithTheSendersOtp() throws Exception {
		// User 1002 sends 150 to 1001, whose balance becomes 650, both on screen and in
		// preferences.
		Activity screen = receive(send("1002", "1001", "150"));
		awaitDialog("Recharge Success!", 10000);
		assertEquals("1002", text(screen, R.id.textView2));
		assertEquals("150", text(screen, R.id.textView3));
		assertEquals("Rs. 650", text(screen, R.id.textView6));
		assertEquals("650", prefs().getString("wallet_amount", null));

		// An empty OTP gets the Enter OTP dialog. 000000 gets Invalid OTP, which is also written
		// to textView6.
		receive("");
		awaitDialog("Enter OTP", 1000);
		screen = receive("000000");
		awaitDialog("Invalid OTP", 10000);
		assertEquals("Invalid OTP", text(screen, R.id.textView6));
	}

	@Test
	public void sentRechargeIsPolledUntilRedeemed() throws Exception {
		Activity screen = open(SendRecharge.class, "1002", "MPOS");
		((EditText) screen.findViewById(R.id.editText1)).setText("1001");
		((EditText) screen.findViewById(R.id.editText3)).setText("100");
		screen.findViewById(R.id.button1).performClick();
		// textView2 reaching six characters signals that the OTP has arrived.
		Host.waitFor("the OTP", 10000, () -> text(screen, R.id.textView2).length() == 6);
		// once the OTP's five minutes are over, a new one can be asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
		assertTrue(screen.findViewById(R.id.editText1).isEnabled());
		assertTrue(screen.findViewById(R.id.editText3).isEnabled());
		// The send also started PaymentService, and its intent carries the OTP and the sender id
		// the poll uses.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(text(screen, R.id.textView2), service.getStringExtra("TransOTP"));
		assertEquals("1002", service.getStringExtra("Sender_Id"));

		// the receiver redeems it; the service, started as the system would, polls every 30 s
		new JsonParser().getJSONFromUrl("http://203.0.113.10/auth/getmoney/" + service.getStringExtra("TransOTP") + "/1001");
		// Three services are built from that intent: one for the redeemed OTP, one for the unknown
		// XXXXXX, and one for YYYYYY that is destroyed right after its start command. Their start
		// ids differ so each start is separate.
		Robolectric.buildService(PaymentService.class, service).create().startCommand(0, 1);
		// and one for a transfer the backend doesn't know, polled alongside
		Intent unknown = new Intent(service).putExtra("TransOTP", "XXXXXX");
		Robolectric.buildService(PaymentService.class, unknown).create().startCommand(0, 2);
		// a service stopped before its first poll polls no more
		Robolectric.buildService(PaymentService.class, new Intent(service).putExtra("TransOTP", "YYYYYY")).create()
				.startCommand(0, 3).destroy();
		// The 45-second limit covers the 30-second poll interval. Intents started by the polls are
		// gathered into the shared started list until two have come.
		Host.waitFor("both polls", 45000, () -> {
			for (Intent next; (next = Host.nextStarted()) != null;) {
				started.add(next);
			}
			return started.size() >= 2;
		});
		// The extra sleep and idle give the destroyed service time to poll if it were going to.
		// nextStarted staying null shows it never did.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, Host.nextStarted());
		assertEquals(2, started.size());
		// The two results can arrive in either order, so the one with Receiver_Id is taken as the
		// completed transfer and the other as the failure.
		Activity failed = Host.start(started.get(0).hasExtra("Receiver_Id") ? started.remove(1) : started.remove(0));
		assertEquals("Transaction Failed", text(failed, R.id.textView1));
		Activity status = Host.start(started.remove(0));
		assertEquals("COMPLETED", text(status, R.id.textView1));
		assertEquals("1001", text(status, R.id.textView3));
		assertEquals("100", text(status, R.id.textView5));
		// 4900 is 100 below the 5000 that user 1002 shows in the encash test.
		assertEquals("4900", text(status, R.id.textView7));
		assertEquals("4900", prefs().getString("wallet_amount", null));

		// restarted by the system without its intent, it stops
		PaymentService restarted = Robolectric.buildService(PaymentService.class).create().get();
		// A null intent, as after a system restart, makes the service stop itself.
		restarted.onStartCommand(null, 0, 4);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void sendingNeedsAReceiverAndAnAmountTheBackendAccepts() throws Exception {
		Activity screen = open(SendRecharge.class, "1002", "MPOS");
		// With both fields empty, a click only shows the Enter Customer Id and Amount dialog.
		screen.findViewById(R.id.button1).performClick();
		awaitDialog("Enter Customer Id and Amount", 1000);

		((EditText) screen.findViewById(R.id.editText1)).setText("1001");
		((EditText) screen.findViewById(R.id.editText3)).setText("999999");
		// For an amount the backend refuses, the button is disabled while the request runs. Then
		// Invalid Amount is shown, the receiver id is cleared and no service is started.
		screen.findViewById(R.id.button1).performClick();
		assertFalse(screen.findViewById(R.id.button1).isEnabled());
		AlertDialog error = awaitDialog("Error", 10000);
		assertEquals("Invalid Amount", shadowOf(error).getMessage().toString());
		assertEquals("", text(screen, R.id.editText1));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);

		// no answer: the user is told and can try again
		press(error, AlertDialog.BUTTON_POSITIVE);
		// With the backend stopped the send gets no answer. The user sees Please try again, and
		// the button and the receiver field are enabled again.
		backend.stop();
		((EditText) screen.findViewById(R.id.editText1)).setText("1001");
		((EditText) screen.findViewById(R.id.editText3)).setText("100");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("Please try again.", shadowOf(awaitDialog("Error", 10000)).getMessage().toString());
		assertTrue(screen.findViewById(R.id.button1).isEnabled());
		assertTrue(screen.findViewById(R.id.editText1).isEnabled());
	}

	@Test
	public void creditsAreEncashedIntoTheWallet() throws Exception {
		final Activity screen = open(EncashCredits.class, "1002", "MPOS");
		Host.waitFor("the rates", 10000, () -> screen.findViewById(R.id.button1).isEnabled());
		// The two rates give 24 + 4 = 28, so encashing raises the wallet from 5000 to 5028.
		assertEquals("12 x Rs. 2 = 24", text(screen, R.id.textView2));
		assertEquals("4 x Rs. 1 = 4", text(screen, R.id.textView3));
		assertEquals("જમા ક્રેડીટ = 28", text(screen, R.id.textView7));
		assertEquals("EON વેલેટમાં જમા Rs. 5000", text(screen, R.id.textView6));
		screen.findViewById(R.id.button1).performClick();
		// The test waits on the stored balance because it is written only when the encashment
		// answer arrives.
		Host.waitFor("the encashment", 10000, () -> "5028".equals(prefs().getString("wallet_amount", null)));
		assertEquals("EON વેલેટમાં જમા  Rs. 5028", text(screen, R.id.textView6));

		// nothing left above the minimums
		final Activity again = open(EncashCredits.class, "1002", "MPOS");
		Host.waitFor("the rates", 10000, () -> text(again, R.id.textView7).length() > 0);
		// After encashing, the reopened screen shows a message in textView7 in place of the totals
		// and keeps button1 disabled.
		assertEquals("તમે જમા ક્રેડીટ રોકડાં નાણાં કરવાં હમણાં નહીં", text(again, R.id.textView7));
		assertFalse(again.findViewById(R.id.button1).isEnabled());

		// a user the backend doesn't know is told so
		final Activity unknown = open(EncashCredits.class, "9999", "MPOS");
		Host.waitFor("the answer", 10000, () -> text(unknown, R.id.textView7).length() > 0);
		assertEquals("User does not exist", text(unknown, R.id.textView7));
	}
}
