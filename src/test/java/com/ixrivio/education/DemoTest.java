/*
 * Covers the demo path, with free space registered for the storage root before each test. The main
 * test walks from the menu through standards and subjects and waits for the download dialog. It
 * compares the saved file with the stub's video, plays it, replays without a download, and then
 * forces a failing download. Two shorter tests open the subject screen directly for a standard 3
 * science row, once with room and once without.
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
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

/** Job 10: watching a demo. */
public class DemoTest extends AppTest {

	@Before
	public void sdCardHasRoom() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void demoIsDownloadedThenPlayed() throws Exception {
		launch(CUSTOMER_MAC).play.performClick();
		PlayDemo demo = awaitStarted(PlayDemo.class, 1000);
		ListView standards = (ListView) demo.findViewById(R.id.listView1);
		assertEquals(12, standards.getAdapter().getCount());
		assertEquals("ધોરણ-1", rows(standards).get(0));
		click(standards, 0);

		SelectDemoSubject subjects = awaitStarted(SelectDemoSubject.class, 1000);
		ListView list = (ListView) subjects.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("ગણિત", "વિજ્ઞાન"), rows(list));
		click(list, 0);
		AlertDialog done = awaitDialog("Download Completed", 10000);
		// Reaching 100 on the progress dialog shows the whole file was counted before completion
		// was reported.
		assertEquals(100, subjects.mProgressDialog.getProgress());
		File video = new File(Environment.getExternalStorageDirectory(), "EON/GSEB/GJ/Demo/std1/01Mat.mp4");
		assertArrayEquals(Files.readAllBytes(new File("stubs/demo/01Mat.mp4").toPath()), Files.readAllBytes(video.toPath()));
		press(done, AlertDialog.BUTTON_POSITIVE);

		DemoVideo player = awaitStarted(DemoVideo.class, 1000);
		ShadowVideoView shadow = shadowOf(player.videoView);
		assertEquals(video.getPath(), shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		// downloaded: it plays at once
		click(list, 0);
		// The file now exists, so the same click is expected to request DemoVideo at once with
		// subject Mat, without a dialog.
		Intent again = Host.nextStarted();
		assertEquals(DemoVideo.class.getName(), again.getComponent().getClassName());
		assertEquals("Mat", again.getStringExtra("subject_demo"));

		// a later download that fails before it connects is not reported done
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The changed proxy port is how the test makes the next download fail; the science video
		// then has to be absent rather than left partly written.
		System.setProperty("http.proxyPort", "9");
		click(list, 1);
		awaitDialog("File Not Found", 10000);
		assertFalse(new File(video.getParentFile(), "01Sci.mp4").exists());
	}

	/**
	 * Adds a standard 3 science row straight to the local database, opens the subject screen with
	 * position 3 and clicks its first row, so no menu walk is needed.
	 */
	SelectDemoSubject scienceOfStandard3() {
		new MySqliteHelper(app()).addstd("3", "Science", "SCI03", "વિજ્ઞાન");
		Intent intent = new Intent(app(), SelectDemoSubject.class).putExtra("position", "3");
		SelectDemoSubject subjects = Robolectric.buildActivity(SelectDemoSubject.class, intent).setup().get();
		click((ListView) subjects.findViewById(R.id.listView1), 0);
		return subjects;
	}

	@Test
	public void missingVideoIsComingSoon() throws Exception {
		scienceOfStandard3();
		AlertDialog alert = awaitDialog("File Not Found", 10000);
		assertEquals("Video Coming Soon...", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void withoutRoomTheDeviceIsToldSo() throws Exception {
		// Zero free and available blocks leave no room, so the same click ends in the memory
		// dialog instead of a download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		scienceOfStandard3();
		awaitDialog("No Enough Memory!!!", 10000);
	}
}
