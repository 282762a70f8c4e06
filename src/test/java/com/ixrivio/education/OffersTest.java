/*
 * Walks the offer flow from the standard list, through the semester screen, to the payment intent.
 * The backend serves the stub data with both of standard 4's semesters moved into 2099. selectSem
 * registers a known device, opens the semester screen for a standard given as a string, and waits
 * until the progress bar is invisible. The screen's texts are only asserted after that wait. The
 * result of each subscribe click is read as the next started intent, a toast or a dialog.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixrivio.stubs.Backend;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the offers. */
public class OffersTest extends AppTest {

	/**
	 * The standard travels as the stdposition string extra, so a value the backend lacks, such as
	 * 99, reaches it unchanged.
	 */
	SelectSem selectSem(String std) throws Exception {
		knownDevice("1001", "6", "500");
		Intent intent = new Intent(app(), SelectSem.class).putExtra("stdposition", std);
		final SelectSem screen = Robolectric.buildActivity(SelectSem.class, intent).setup().get();
		Host.waitFor("the semesters", 10000, () -> screen.mProgress.getVisibility() == View.INVISIBLE);
		return screen;
	}

	@Test
	public void offersListTheStandardsAndTheirCurrentSemester() throws Exception {
		launch(CUSTOMER_MAC).offers.performClick();
		OfferStandard offers = awaitStarted(OfferStandard.class, 1000);
		ListView list = (ListView) offers.findViewById(R.id.listView1);
		// Twelve rows match the twelve standards stored by the first load.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("ધોરણ-1", rows(list).get(0));
		click(list, 0);

		SelectSem screen = awaitStarted(SelectSem.class, 1000);
		Host.waitFor("the semesters", 10000, () -> screen.mProgress.getVisibility() == View.INVISIBLE);
		// Row 0 is standard 1, which the semester screen shows zero-padded as 01.
		assertEquals("01", text(screen, R.id.selected_std));
		assertEquals("ગણિત\nવિજ્ઞાન", text(screen, R.id.subdet));
		assertEquals("01-06-2025 To 31-10-2045", text(screen, R.id.subsperiod));
		assertEquals("150", text(screen, R.id.cost));
		assertEquals("ધોરણ 1 સત્ર 1 ના બધા પ્રકરણ", text(screen, R.id.message));

		screen.findViewById(R.id.subscribe).performClick();
		Intent pay = Host.nextStarted();
		assertEquals(PaySubscription.class.getName(), pay.getComponent().getClassName());
		// The payment intent carries the standard, the semester and the cost as strings, here 1, 1
		// and 150.
		assertEquals("1", pay.getStringExtra("stdposition"));
		assertEquals("1", pay.getStringExtra("sem"));
		assertEquals("150", pay.getStringExtra("cost"));
	}

	@Test
	public void beforeTheFirstLoadTheListsAreEmpty() throws Exception {
		OfferStandard offers = Robolectric.buildActivity(OfferStandard.class).setup().get();
		assertEquals(0, ((ListView) offers.findViewById(R.id.listView1)).getAdapter().getCount());
		// Even with subcribe_std and subcribe_sem set, the subscribed-subjects list stays empty
		// when no catalogue has been loaded.
		prefs().edit().putString("subcribe_std", "1").putString("subcribe_sem", "1").commit();
		AfterSubcriptionActivity subjects = Robolectric.buildActivity(AfterSubcriptionActivity.class).setup().get();
		assertEquals(0, ((ListView) subjects.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void aStandardTheBackendDoesNotKnowIsToldSo() throws Exception {
		selectSem("99");
		assertEquals("Standard not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void semesterButtonsSwitchTheOffer() throws Exception {
		SelectSem screen = selectSem("2");
		// The second semester button replaces the period and the message, and the next subscribe
		// carries sem 2. Pressing the first button switches back to sem 1.
		screen.findViewById(R.id.semister_two).performClick();
		assertEquals("01-11-2025 To 30-04-2046", text(screen, R.id.subsperiod));
		assertEquals("ધોરણ 2 સત્ર 2 ના બધા પ્રકરણ", text(screen, R.id.message));
		screen.findViewById(R.id.subscribe).performClick();
		assertEquals("2", Host.nextStarted().getStringExtra("sem"));

		screen.findViewById(R.id.semister_one).performClick();
		assertEquals("ધોરણ 2 સત્ર 1 ના બધા પ્રકરણ", text(screen, R.id.message));
		screen.findViewById(R.id.subscribe).performClick();
		assertEquals("1", Host.nextStarted().getStringExtra("sem"));
	}

	@Test
	public void standardTenHasNoSemesters() throws Exception {
		SelectSem screen = selectSem("10");
		// For standard 10 the semester row is gone, and the payment intent carries sem 0 in place
		// of a semester number.
		assertEquals(View.GONE, screen.findViewById(R.id.semister_id).getVisibility());
		assertEquals("ગણિત\nવિજ્ઞાન\nગુજરાતી\nઅંગ્રેજી વ્યાકરણ\nસામાજિક વિજ્ઞાન", text(screen, R.id.subdet));
		screen.findViewById(R.id.subscribe).performClick();
		Intent pay = Host.nextStarted();
		assertEquals("10", pay.getStringExtra("stdposition"));
		assertEquals("0", pay.getStringExtra("sem"));
	}

	@Test
	public void aSubscribedDeviceIsAskedToResubscribe() throws Exception {
		// With an existing standard 1 subscription whose end date lies ahead, subscribe first asks
		// in a Subscribed dialog. Confirming still opens payment for the chosen standard 3.
		prefs().edit().putString("subcribe_status", "yes").putString("subcribe_std", "1").putString("subcribe_sem", "1")
				.putString("End_date", "2045-10-31 23:59:59+05:30").commit();
		SelectSem screen = selectSem("3");
		screen.findViewById(R.id.subscribe).performClick();
		press(awaitDialog("Subscribed", 1000), android.app.AlertDialog.BUTTON_POSITIVE);
		assertEquals("3", Host.nextStarted().getStringExtra("stdposition"));
	}

	@Override
	Backend newBackend() throws Exception {
		// standard 4's semesters have not started
		JSONObject data = stubData();
		// getJSONObject(3) is the fourth entry of the standards array, the one the comment above
		// calls standard 4, and its dates are edited before the backend is built.
		JSONObject std4 = data.getJSONArray("standards").getJSONObject(3);
		for (String sem : Arrays.asList("sem1", "sem2")) {
			std4.getJSONObject(sem).put("start_date", "2099-06-01 00:00:00").put("end_date", "2099-10-31 00:00:00");
		}
		return new Backend(data, new File("stubs/demo"));
	}

	@Test
	public void outsideTheWindowTheSubscriptionHasNotStarted() throws Exception {
		SelectSem screen = selectSem("4");
		// Because standard 4's window starts in 2099, subscribe only shows a toast, and
		// nextStarted is null because nothing was started.
		screen.findViewById(R.id.subscribe).performClick();
		assertEquals("Subscription period has not started.", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.nextStarted() == null);
	}
}
