/*
 * Stand-in for Vitamio's MediaPlayer: only the members the app uses. Playback itself is done by
 * android.widget.VideoView, through the stand-in io.vov.vitamio.widget.VideoView.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
