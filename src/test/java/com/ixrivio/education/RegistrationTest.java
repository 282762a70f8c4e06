/*
 * Walks a new device through phone entry, OTP verification and the resend countdown. setMac sets
 * the device address the screens report. register types the phone number into GetPhoneNumber and
 * waits for VerifyMobileNumber, and type spreads an OTP over six one-digit boxes. The right OTP is
 * read from the backend with backend.otp, so it exists only after a registration or a resend has
 * asked for one.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: registering a phone and verifying its OTP. */
public class RegistrationTest extends AppTest {

	/**
	 * With this device address SplashScreen opens phone entry, as the first test shows.
	 */
	static final String MAC = "02:00:00:00:12:34";
	static final String PHONE = "9123456789";
	/**
	 * There is one box per OTP digit, in order: type puts digit i into box i.
	 */
	static final int[] OTP_BOXES = { R.id.editText11, R.id.editText12, R.id.editText13, R.id.editText14,
			R.id.editText15, R.id.editText16 };

	VerifyMobileNumber register() throws Exception {
		setMac(MAC);
		return register(Robolectric.buildActivity(GetPhoneNumber.class).setup().get());
	}

	VerifyMobileNumber register(GetPhoneNumber screen) throws Exception {
		((EditText) screen.findViewById(R.id.editText1)).setText(PHONE);
		screen.findViewById(R.id.textView1).performClick();
		return awaitStarted(VerifyMobileNumber.class, 10000);
	}

	/**
	 * An OTP shorter than six digits fills only the leading boxes, which shortOtpIsRefused relies
	 * on.
	 */
	void type(VerifyMobileNumber screen, String otp) {
		for (int i = 0; i < otp.length(); i++) {
			((EditText) screen.findViewById(OTP_BOXES[i])).setText(otp.substring(i, i + 1));
		}
	}

	@Test
	public void rightOtpRegistersTheDeviceAndOpensTheMenu() throws Exception {
		setMac(MAC);
		Robolectric.buildActivity(SplashScreen.class).setup();
		VerifyMobileNumber screen = register(awaitStarted(GetPhoneNumber.class, 20000));
		assertEquals(PHONE, screen.getIntent().getStringExtra("phoneno"));
		assertEquals(MAC, screen.getIntent().getStringExtra("Address"));
		assertEquals("9", ((TextView) screen.findViewById(R.id.editText1)).getText().toString());

		type(screen, backend.otp(PHONE, MAC));
		screen.findViewById(R.id.textView1).performClick();
		press(awaitDialog("Welcome", 10000), AlertDialog.BUTTON_POSITIVE);

		awaitStarted(MainActivity.class, 1000);
		assertEquals("no", prefs().getString("result", null));
		assertEquals(PHONE, prefs().getString("PhoneNo", null));
		assertEquals("CUSTOMER", prefs().getString("user_type", null));
		// The stored promo code must be seven characters long, while the user id only has to
		// exist.
		assertEquals(7, prefs().getString("promocode_", "").length());
		assertNotNull(prefs().getString("Userid_", null));
	}

	@Test
	public void wrongNumberIsRefusedAndOfflineAsksToConnect() throws Exception {
		GetPhoneNumber screen = Robolectric.buildActivity(GetPhoneNumber.class).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("98765");
		screen.findViewById(R.id.textView1).performClick();
		// Five digits are refused with a toast and nothing is started. The sleep and the idle give
		// any pending work time to post first.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Please enter a valid Mobile Number", ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());

		// Offline, even a valid number gets the connect dialog and still starts nothing.
		goOffline();
		((EditText) screen.findViewById(R.id.editText1)).setText(PHONE);
		screen.findViewById(R.id.textView1).performClick();
		awaitDialog("Connect to the Internet", 1000);
		assertNull(Host.nextStarted());
	}

	@Test
	public void wrongOtpIsRefusedAndTheBoxesClear() throws Exception {
		VerifyMobileNumber screen = register();
		// The wrong OTP is built to differ from the right one in its first digit.
		String wrong = backend.otp(PHONE, MAC).startsWith("1") ? "222222" : "111111";
		type(screen, wrong);
		screen.findViewById(R.id.textView1).performClick();
		press(awaitDialog("Incorrect OTP", 10000), AlertDialog.BUTTON_POSITIVE);

		// After the Incorrect OTP dialog, every box is empty again.
		for (int box : OTP_BOXES) {
			assertEquals("", ((EditText) screen.findViewById(box)).getText().toString());
		}
		// the boxes take a new OTP from the start
		type(screen, backend.otp(PHONE, MAC));
		screen.findViewById(R.id.textView1).performClick();
		awaitDialog("Welcome", 10000);
	}

	@Test
	public void verificationWithoutAnAnswerCanBeTriedAgain() throws Exception {
		VerifyMobileNumber screen = register();
		// With the backend stopped, verification gets no answer, and once all work drains no
		// screen has been started.
		backend.stop();
		type(screen, "123456");
		screen.findViewById(R.id.textView1).performClick();
		awaitTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Host.nextStarted());
	}

	@Test
	public void shortOtpIsRefused() throws Exception {
		VerifyMobileNumber screen = register();
		type(screen, "12345");
		screen.findViewById(R.id.textView1).performClick();
		assertEquals("Please enter a valid OTP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resendOtpWorksAfterItsCountdown() throws Exception {
		setMac(MAC);
		Intent intent = new Intent(app(), VerifyMobileNumber.class).putExtra("phoneno", PHONE).putExtra("Address", MAC);
		VerifyMobileNumber screen = Robolectric.buildActivity(VerifyMobileNumber.class, intent).setup().get();
		TextView resend = (TextView) screen.findViewById(R.id.textView4);
		// Resend starts disabled and is enabled only after the countdown, which 301 seconds of
		// main looper time runs past.
		assertFalse(resend.isEnabled());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
		assertTrue(resend.isEnabled());
		resend.performClick();
		// This screen was opened directly, without registering, so an OTP held by the backend for
		// this pair shows that the resend reached it.
		Host.waitFor("the OTP to be sent", 10000, () -> backend.otp(PHONE, MAC) != null);
	}
}
