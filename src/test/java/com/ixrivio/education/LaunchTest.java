/*
 * Checks where the splash screen leads for different devices and networks. An unknown MAC goes to
 * phone registration. The known customer MAC reaches the menu with its profile and time-server
 * result saved. A subscribed device whose saved exit time lies ahead gets an NTP time passed to
 * the menu. A known device offline still reaches the menu. An unreachable backend, or an unknown
 * device offline, gets the connect alert.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: launch. */
public class LaunchTest extends AppTest {

	@Test
	public void newDeviceIsAskedForItsPhoneNumber() throws Exception {
		setMac("02:00:00:00:12:34");
		Robolectric.buildActivity(SplashScreen.class).setup();
		awaitStarted(GetPhoneNumber.class, 20000);
		// With yes as the default, the check passes whether the flag was left unset or stored as
		// yes; either way the device is not marked known.
		assertEquals("yes", prefs().getString("result", "yes"));
	}

	@Test
	public void knownDeviceReachesTheMenuWithItsProfileSaved() throws Exception {
		setMac(CUSTOMER_MAC);
		Robolectric.buildActivity(SplashScreen.class).setup();
		awaitStarted(MainActivity.class, 20000);
		assertEquals("1001", prefs().getString("Userid_", null));
		assertEquals("9876543210", prefs().getString("PhoneNo", null));
		assertEquals("500", prefs().getString("wallet_amount", null));
		assertEquals("CUSTOMER", prefs().getString("user_type", null));
		assertEquals("no", prefs().getString("result", null));
		// the time server's answer
		long ntpTime = Long.parseLong(prefs().getString("InternetTimeAlways", "0"));
		// A one-minute window accepts a real time-server answer but rejects the default of 0.
		assertTrue(Math.abs(System.currentTimeMillis() - ntpTime) < 60000);
	}

	@Test
	public void subscribedDeviceWithItsClockSetBackIsCheckedByNtpTime() throws Exception {
		backend.stop();
		backend = Host.startReplacements(new PaidBackend());
		PaidBackend.subscribe("1", "1", "1001");
		// the menu was last opened a day ahead of this clock
		String ahead = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		// A far-off End_date keeps the subscription current, so only the clock check decides the
		// path.
		prefs().edit().putString("subcribe_status", "yes").putString("subcribe_std", "1").putString("subcribe_sem", "1")
				.putString("End_date", "2045-10-31 23:59:59+05:30").putString("ExitTime", ahead).commit();
		setMac(CUSTOMER_MAC);
		Robolectric.buildActivity(SplashScreen.class).setup();

		MainActivity main = awaitStarted(MainActivity.class, 20000);
		// The menu gets the time as the string extra Internetime, read here as milliseconds.
		long ntpTime = Long.parseLong(main.getIntent().getStringExtra("Internetime"));
		assertTrue(Math.abs(System.currentTimeMillis() - ntpTime) < 60000);
	}

	@Test
	public void knownDeviceOfflineReachesTheMenu() throws Exception {
		// Storing result no and a user id makes the device known, so it reaches the menu with no
		// network.
		prefs().edit().putString("result", "no").putString("Userid_", "1001").commit();
		goOffline();
		Robolectric.buildActivity(SplashScreen.class).setup();
		awaitStarted(MainActivity.class, 10000);
	}

	@Test
	public void backendOutOfReachAsksToConnect() throws Exception {
		// Stopping the backend without a replacement leaves the device online with nothing
		// answering.
		backend.stop();
		setMac(CUSTOMER_MAC);
		Robolectric.buildActivity(SplashScreen.class).setup();
		awaitDialog("Connect to the Internet", 20000);
	}

	@Test
	public void unknownDeviceOfflineIsAskedToConnect() throws Exception {
		goOffline();
		Robolectric.buildActivity(SplashScreen.class).setup();

		// The dialog is read at once, without waiting, because it is expected during setup itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connect to the Internet", shadowOf(dialog).getTitle());
		// The splash's 5 s timer then posts its decision, which offline on an unknown device ends
		// the process: it is waited for and left unrun (the looper is cleared after the test).
		long end = System.currentTimeMillis() + 10000;
		// The loop ends when the main looper has a message queued, or after ten seconds, whichever
		// comes first.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}
}
