/*
 * Exercises the subscribed path. Before each test, the default backend is replaced by a
 * PaidBackend with a subscription registered, and one AES-encrypted chapter video is placed on the
 * shadowed storage, which is given room. chapters() walks from the menu to a subject's chapter
 * list. The tests check decryption, playback controls and removal of the decrypted copy. They also
 * check clearing of leftover copies, the player's toasts when its copy is absent, a chapter with
 * no files, and a past end date leading to demos.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Job 11: watching a subscribed chapter; the device is made subscribed by test code. */
public class ChapterTest extends AppTest {

	static final byte[] VIDEO = "chapter one of standard 1 mathematics".getBytes(StandardCharsets.UTF_8);
	File root;
	File decrypted;

	@Before
	public void subscribedWithAChapterOnTheSdCard() throws Exception {
		// The backend started by AppTest is stopped first, so only the paid replacement answers.
		backend.stop();
		backend = Host.startReplacements(new PaidBackend());
		PaidBackend.subscribe("1", "1", "1001");

		root = Environment.getExternalStorageDirectory();
		// Registers ample free and available blocks for the storage root, so a free-space check on
		// it passes.
		ShadowStatFs.registerStats(root, 100000, 100000, 100000);
		File chapter = new File(root, "EON/GSEB/GJ/std1/sem1/Mathematics/Chapter1");
		chapter.mkdirs();
		// the chapter's password from the subscription, then "EON", standard, subject, semester, chapter
		Cipher cipher = Cipher.getInstance("AES");
		// The sixteen-character key gives AES-128, and the plain AES name takes the provider's
		// default mode and padding; the byte comparison below fails unless the app decrypts the
		// same way.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("pw91byIFW34Zu238".getBytes(), "AES"));
		Files.write(new File(chapter, "video.mp4").toPath(), cipher.doFinal(VIDEO));
		// The expected copy sits in a hidden .decrypted folder under the standard, not beside the
		// encrypted chapter.
		decrypted = new File(root, "EON/GSEB/GJ/std1/.decrypted/video.mp4");
	}

	/**
	 * Opens the subscribed subjects with the menu's play button, checks their heading and two
	 * rows, and opens the first subject's chapters, allowing one second for each screen.
	 */
	SelectChapter chapters(MainActivity main) throws Exception {
		main.play.performClick();
		AfterSubcriptionActivity subjects = awaitStarted(AfterSubcriptionActivity.class, 1000);
		assertEquals("ધોરણ -1   સત્ર -1", text(subjects, R.id.HeadingText));
		ListView list = (ListView) subjects.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("ગણિત", "વિજ્ઞાન"), rows(list));
		click(list, 0);
		return awaitStarted(SelectChapter.class, 1000);
	}

	@Test
	public void chapterIsDecryptedPlayedAndDeleted() throws Exception {
		MainActivity main = launch(CUSTOMER_MAC);
		assertEquals("ધોરણ - 1 સત્ર - 1", main.play.getText().toString());
		SelectChapter chapters = chapters(main);
		assertEquals("ગણિત ધો - 1 સ - 1", text(chapters, R.id.HeadingText));
		ListView list = (ListView) chapters.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("પ્રકરણ 1", "પ્રકરણ 2", "પ્રકરણ 3"), rows(list));
		// Eight seconds of main-looper time pass before the click, so delayed messages due by then
		// have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		click(list, 0);

		awaitStarted(Subcri.class, 1000);
		// ViewProgressBar turning true in the preferences is taken as the end of decryption; only
		// then are the copy's bytes compared with VIDEO.
		Host.waitFor("the decryption", 10000, () -> prefs().getBoolean("ViewProgressBar", false));
		assertArrayEquals(VIDEO, Files.readAllBytes(decrypted.toPath()));

		// Up to 30 seconds are allowed for the player to be requested.
		PlayVideo player = awaitStarted(PlayVideo.class, 30000);
		// its poll sees the decryption done
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		io.vov.vitamio.widget.VideoView view = (io.vov.vitamio.widget.VideoView) player.findViewById(R.id.videoview);
		// The Vitamio view's first child is a platform VideoView, whose shadow exposes the path,
		// duration and completion listener.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) view).getChildAt(0));
		assertEquals(decrypted.getPath(), video.getVideoPath());
		assertTrue(view.isPlaying());

		ImageButton play = (ImageButton) player.findViewById(R.id.btnPlay);
		play.performClick();
		assertFalse(view.isPlaying());
		assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertTrue(view.isPlaying());
		assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		video.setDuration(60000);
		view.seekTo(20000);
		// Worked numbers: from 20000 ms, forward lands at 30000, and two backward clicks land at
		// 10000, so each button moves ten seconds; the 60000 duration keeps the forward jump
		// inside the video.
		player.findViewById(R.id.btnForward).performClick();
		assertEquals(30000, view.getCurrentPosition());
		player.findViewById(R.id.btnBackward).performClick();
		player.findViewById(R.id.btnBackward).performClick();
		assertEquals(10000, view.getCurrentPosition());

		// Completion is fired by hand; the player has to delete its copy and reopen the same
		// subject's chapter list.
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(decrypted.exists());
		SelectChapter again = awaitStarted(SelectChapter.class, 1000);
		assertEquals("ગણિત ધો - 1 સ - 1", text(again, R.id.HeadingText));
	}

	@Test
	public void leftoverCopiesAreClearedBeforeAChapterOfTwoFilesIsDecrypted() throws Exception {
		SelectChapter chapters = chapters(launch(CUSTOMER_MAC));
		File chapter = new File(root, "EON/GSEB/GJ/std1/sem1/Mathematics/Chapter1");
		// A second encrypted file plus a stray old.mp4 check that the folder is emptied first and
		// ends with exactly the chapter's two files.
		Files.copy(new File(chapter, "video.mp4").toPath(), new File(chapter, "video2.mp4").toPath());
		decrypted.getParentFile().mkdirs();
		Files.write(new File(decrypted.getParentFile(), "old.mp4").toPath(), VIDEO);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		click((ListView) chapters.findViewById(R.id.listView1), 0);

		awaitStarted(Subcri.class, 1000);
		// The whole .decrypted folder, old.mp4 included, has to vanish before any new copy is
		// written.
		Host.waitFor("the leftover copy to be cleared", 5000, () -> !decrypted.getParentFile().exists());
		// Ten seconds of looper time let delayed messages run before the wait for decryption.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Host.waitFor("the decryption", 10000, () -> prefs().getBoolean("ViewProgressBar", false));
		assertArrayEquals(VIDEO, Files.readAllBytes(decrypted.toPath()));
		assertArrayEquals(new String[] { "video.mp4", "video2.mp4" }, sorted(decrypted.getParentFile().list()));
		awaitStarted(PlayVideo.class, 30000);
	}

	/**
	 * Sorts in place and returns the same array, because File.list promises no order.
	 */
	static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	@Test
	public void aPlayerWithoutItsCopySaysSo() throws Exception {
		// The player gets only the folder, with a trailing slash; the first run has no folder and
		// the second an empty one, and the two toasts tell these cases apart.
		Intent intent = new Intent(app(), PlayVideo.class).putExtra("Outfilepath", decrypted.getParent() + "/");
		Robolectric.buildActivity(PlayVideo.class, intent).setup();
		assertEquals("File is not Found", ShadowToast.getTextOfLatestToast());
		decrypted.getParentFile().mkdirs();
		Robolectric.buildActivity(PlayVideo.class, intent).setup();
		assertEquals("File is not ready", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingChapterIsNotFoundAndBackDeletesTheCopy() throws Exception {
		SelectChapter chapters = chapters(launch(CUSTOMER_MAC));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// Row 1 is the second chapter, which has no files on the card, so Subcri shows the
		// not-found dialog; its positive button returns to the chapter list.
		click((ListView) chapters.findViewById(R.id.listView1), 1);
		awaitStarted(Subcri.class, 1000);
		press(awaitDialog("File Not Found!!!", 1000), AlertDialog.BUTTON_POSITIVE);
		assertEquals("ગણિત ધો - 1 સ - 1", text(awaitStarted(SelectChapter.class, 1000), R.id.HeadingText));

		// back from the player, its decrypted copy as the decryption left it
		decrypted.getParentFile().mkdirs();
		Files.write(decrypted.toPath(), VIDEO);
		// Back is expected to delete the copy in Outfilepath and open the chapter list, whose
		// heading contains the Gujarati extra.
		Intent intent = new Intent(app(), PlayVideo.class).putExtra("subject_demo", "Mathematics")
				.putExtra("Outfilepath", decrypted.getParent() + "/").putExtra("Gujarati", "ગણિત");
		Robolectric.buildActivity(PlayVideo.class, intent).setup().get().onBackPressed();
		assertFalse(decrypted.exists());
		assertEquals("ગણિત ધો - 1 સ - 1", text(awaitStarted(SelectChapter.class, 1000), R.id.HeadingText));
	}

	@Test
	public void pastItsEndDateTheDeviceWatchesDemos() throws Exception {
		JSONObject data = stubData();
		// The stub's standard at index 1 gets a semester-1 end date in the past; the launch still
		// stores subcribe_status yes, but the menu button offers demos and opens PlayDemo.
		data.getJSONArray("standards").getJSONObject(1).getJSONObject("sem1").put("end_date", "2025-01-01 00:00:00");
		backend.stop();
		backend = Host.startReplacements(new PaidBackend(data));
		PaidBackend.subscribe("2", "1", "1001");

		MainActivity main = launch(CUSTOMER_MAC);
		assertEquals("yes", prefs().getString("subcribe_status", null));
		assertEquals("ડેમો જોવા", main.play.getText().toString());
		main.play.performClick();
		awaitStarted(PlayDemo.class, 1000);
	}
}
