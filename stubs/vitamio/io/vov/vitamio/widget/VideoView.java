/*
 * Stand-in for Vitamio's VideoView (its player is native ARM code that no JVM loads): only the
 * members the app calls, handing playback on to android.widget.VideoView. Vitamio's video
 * layout and quality settings belong to its renderer and are accepted without effect.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout {

	private final android.widget.VideoView player;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player = new android.widget.VideoView(context);
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setVideoPath(String path) {
		player.setVideoPath(path);
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(new MediaPlayer());
			}
		});
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}
}
