/*
 * Drives the main menu under Robolectric as the known customer device. It checks what the first
 * load wrote to shared preferences and the SQLite helper, that each menu button starts its screen,
 * and that the FAQ and locate screens show their stored content. A click is followed straight away
 * by a read of the intent it started, through Host.nextStarted or awaitStarted, so each click must
 * come before its read.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 5, 6 and 7: the main menu, the FAQ and Locate us. */
public class MainMenuTest extends AppTest {

	MainActivity launch() throws Exception {
		return launch(CUSTOMER_MAC);
	}

	@Test
	public void firstLoadStoresTheCatalogueAndEachButtonOpensItsScreen() throws Exception {
		MainActivity main = launch();
		MySqliteHelper db = new MySqliteHelper(main);
		assertEquals("ડેમો જોવા", main.play.getText().toString());
		// The three stored entries appear as six rows in the FAQ list below, each question
		// followed by its answer.
		assertEquals(3, prefs().getInt("jsonlength", 0));
		assertEquals("How do I watch a demo?", db.getAllFaqs(6)[0]);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"),
				Arrays.asList(db.getAllStandard()));
		// getSubjects returns an array with unused slots, so copying its first three elements
		// shows standard 1's two subjects followed by null.
		assertArrayEquals(new String[] { "ગણિત", "વિજ્ઞાન", null }, Arrays.copyOf(db.getSubjects("1"), 3));
		assertEquals("Mathematics", db.getSubjectName("ગણિત"));

		// Each pair holds a menu view and the activity class its click must start, and the check
		// after each click relies on that click starting exactly one intent.
		Object[][] buttons = { { main.play, PlayDemo.class }, { main.offers, OfferStandard.class },
				{ main.locate, LocateUsActivity.class }, { main.faq, FAQ_Activity.class },
				{ main.myprofile, Information.class } };
		for (Object[] button : buttons) {
			((TextView) button[0]).performClick();
			assertEquals(((Class<?>) button[1]).getName(), Host.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void withoutAnAnswerNoQuestionsAreCounted() throws Exception {
		knownDevice("1001", "6", "500");
		setMac(CUSTOMER_MAC);
		// The backend is stopped before setup, so the first load gets no answer. jsonlength must
		// then read 0 rather than the -1 default, which shows the value was actually written.
		backend.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Background tasks must finish and the main looper must drain before the preference is
		// read, or the assertion would race the load.
		awaitTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs().getInt("jsonlength", -1));
	}

	@Test
	public void faqListsTheStoredQuestionsAndAnswers() throws Exception {
		launch().faq.performClick();
		FAQ_Activity faq = awaitStarted(FAQ_Activity.class, 1000);
		List<String> rows = rows((ListView) faq.findViewById(R.id.listView1));
		// The six rows form three question and answer pairs: row 0 is a question, row 1 its
		// answer, and row 4 the third question.
		assertEquals(6, rows.size());
		assertEquals("How do I watch a demo?", rows.get(0));
		assertEquals("Open ડેમો જોવા, choose a standard and a subject.", rows.get(1));
		assertEquals("How do I recharge my EON wallet?", rows.get(4));
	}

	@Test
	public void locateUsShowsTheAddressAndReturnsToTheMenu() throws Exception {
		launch().locate.performClick();
		LocateUsActivity locate = awaitStarted(LocateUsActivity.class, 1000);
		assertEquals("અમને શોધો", ((TextView) locate.findViewById(R.id.headingtextview)).getText().toString());
		assertTrue(Host.texts(locate).contains(locate.getString(R.string.locate_us)));

		// Each image gets a fresh screen, because a click finishes the screen it was pressed on.
		for (int button : new int[] { R.id.imageView1, R.id.imageView4 }) {
			Activity screen = Robolectric.buildActivity(LocateUsActivity.class).setup().get();
			screen.findViewById(button).performClick();
			assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}
}
