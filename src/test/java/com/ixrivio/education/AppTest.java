package com.ixrivio.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivio.stubs.Backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Tests against the replacements of stubs/, each with a fresh backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String CUSTOMER_MAC = "00:11:22:33:44:55";
	static final String MPOS_MAC = "00:11:22:33:44:66";
	Backend backend;
	final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void startReplacements() throws Exception {
		backend = Host.startReplacements(newBackend());
	}

	Backend newBackend() throws Exception {
		return new Backend(new File("stubs"));
	}

	/** The replacement's data, for a backend whose data a test changes. */
	static JSONObject stubData() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/backend.json").toPath()), StandardCharsets.UTF_8));
	}

	@After
	public void stopReplacements() throws Exception {
		// the app's tasks still queued finish here, not in the next test; what they post to the
		// main looper is dropped with it
		awaitTasks();
		backend.stop();
	}

	/** Waits until the app's tasks queued so far have run in the background. */
	void awaitTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(60, TimeUnit.SECONDS);
	}

	Context app() {
		return RuntimeEnvironment.getApplication();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	void goOffline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Waits until the app asks for the given activity and starts it; other requests are kept in started. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T awaitStarted(Class<T> type, long millis) throws Exception {
		final Intent[] found = new Intent[1];
		Host.waitFor(type.getSimpleName(), millis, () -> {
			for (Intent next; (next = Host.nextStarted()) != null;) {
				started.add(next);
			}
			for (Intent intent : started) {
				if (intent.getComponent().getClassName().equals(type.getName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		started.remove(found[0]);
		return (T) Host.start(found[0]);
	}

	/** Starts the app from its launcher screen and waits for the main menu's first load. */
	MainActivity launch(String mac) throws Exception {
		setMac(mac);
		Robolectric.buildActivity(SplashScreen.class).setup();
		final MainActivity main = awaitStarted(MainActivity.class, 20000);
		Host.waitFor("the first load", 20000, () -> main.play.isEnabled());
		return main;
	}

	/** The device as the launch leaves it, for screens opened on their own. */
	void knownDevice(String userId, String credits, String wallet) {
		prefs().edit().putString("result", "no").putString("Userid_", userId).putString("credits_", credits)
				.putString("wallet_amount", wallet).putString("InternetTimeAlways", String.valueOf(System.currentTimeMillis()))
				.commit();
	}

	List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	void click(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	AlertDialog awaitDialog(String title, long millis) throws Exception {
		Host.waitFor("dialog " + title, millis, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		Host.waitFor("the click", 1000, () -> true);
	}
}
