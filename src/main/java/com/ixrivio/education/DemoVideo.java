/*
 * Builds a demo video's file path from four intent extras, plays the file in a VideoView with
 * media controls, and finishes when playback completes, so the screen that started it shows again.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/*
 * Plays a downloaded demo video, then returns to the subject list.
 */
public class DemoVideo extends Activity {

	VideoView videoView;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_video);

		Intent i = getIntent();
		// Example: stdposition 1, class_demo 01 and subject_demo Mat end the path in
		// /Demo/std1/01Mat.mp4; a missing extra is concatenated as the text null.
		path = i.getStringExtra("VideoPath") + "/EON/GSEB/GJ/Demo/std" + i.getStringExtra("stdposition")
				+ "/" + i.getStringExtra("class_demo") + i.getStringExtra("subject_demo") + ".mp4";

		videoView = (VideoView) findViewById(R.id.videoView1);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(path);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// With no completion, the screen stays open until the user leaves it.
				finish();
			}
		});
		videoView.requestFocus();
		videoView.start();
	}
}
