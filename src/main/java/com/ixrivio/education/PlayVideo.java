/*
 * Plays a video from the directory named by the "Outfilepath" extra, starting it at once with the
 * on-screen controls hidden. A one-second poll reads the "ViewProgressBar" preference; when it
 * first reads true, the same path is reloaded, playback resumes at the saved position, and touches
 * start showing the controls. Between onResume and onPause, a 100 ms updater refreshes the time
 * labels and the seek bar. On completion or back, the decrypt task in Subcri is stopped or
 * signalled, the directory is deleted when allowed, the preference is reset to false, and
 * SelectChapter opens.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

public class PlayVideo extends Activity implements SeekBar.OnSeekBarChangeListener {
	String TAG = "PlayVideo";
	private LinearLayout mPlayerControls,mProgressBar;
	private VideoView mVideoView;
	/**
	 * Stays false until the poll has reloaded the video, so the reload happens at most once.
	 */
	private boolean mFlag = false;
	private Handler mHandler = new Handler();
	private long mLastTouched;
	private Util utils;
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private SeekBar songProgressBar;
	/**
	 * Step for the forward and backward buttons, in milliseconds (10 s).
	 */
	private int seekForwardTime = 10000;
	private int seekBackwardTime = 10000;
	String filePlay, inpath, outpath,play_std,play_sub,play_sem,subinGuj;
	TextView curtime, tottime;
	private String path;
	private long currentPosition;
	/**
	 * Written by the poll from the preference; read by the completion and touch listeners.
	 */
	static Boolean viewflag;
	Handler handler;
	Runnable runnable;
	/**
	 * Held in a field so each new touch cancels the previous countdown and restarts the 10 s
	 * window.
	 */
	CountDownTimer controlsTimer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);

		updateTouchEvent();
		utils = new Util();

		mPlayerControls = (LinearLayout) findViewById(R.id.player_footer_bg);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnPlay.setImageResource(R.drawable.btn_pause);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		curtime = (TextView) findViewById(R.id.curtime);
		tottime = (TextView) findViewById(R.id.totaltime);
		mProgressBar=(LinearLayout) findViewById(R.id.progressBar);

		buttonFxnality(); //Button action method

		Intent i = getIntent();
		play_std = i.getStringExtra("stdposition");
		play_sem = i.getStringExtra("class_demo");
		play_sub = i.getStringExtra("subject_demo");
		// A directory path; file names are appended to it directly, so it must end with a
		// separator.
		outpath = i.getStringExtra("Outfilepath");
		subinGuj = i.getStringExtra("Gujarati");
		
		songProgressBar.setProgress(0);
		// The seek bar works in percent, from 0 to 100.
		songProgressBar.setMax(100);
		songProgressBar.setOnSeekBarChangeListener(this);
		
		// FileNotFoundException means the directory is empty; a NullPointerException arises when
		// listFiles returns null because the path is missing or is not a directory.
		try {
			playVideo();
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(), "File is not ready",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e){
			Toast.makeText(getApplicationContext(), "File is not Found",Toast.LENGTH_LONG).show();
		}

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// If decryption has not been reported finished, the decrypt task is cancelled
				// before its output directory is deleted.
				if (!viewflag) { //not decrypted
					Subcri.decryptvideofile.cancel(true);
				}
				clearfile(outpath);
				Intent intent = new Intent(PlayVideo.this,SelectChapter.class);
				intent.putExtra("subject", play_sub);
				intent.putExtra("Gujarati", subinGuj);
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				// Resetting the flag means the next playback starts in the not-yet-decrypted
				// state.
				editor.putBoolean("ViewProgressBar", false);
				editor.commit();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
	}

	/**
	 * *****************************************
	 * Video Play controller********************************************
	 * **/

	private void playVideo() throws FileNotFoundException {
		File file = new File(outpath);
		File[] listOfFiles = file.listFiles();
		if (listOfFiles.length == 0) {
			throw new FileNotFoundException(outpath);
		}
		try{
		// Each entry restarts the view and posts a poll; with several entries, path ends up naming
		// the last one, which is what the poll reloads.
		for (int j = 0; j < listOfFiles.length; j++) {
				filePlay = listOfFiles[j].getName();
			
			path = outpath + filePlay;
			
			mVideoView.setVideoLayout(2, 0);
			mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
			
			mVideoView.setVideoPath(path);
			mVideoView.requestFocus();
			mVideoView.start();
			
			// The controls stay hidden until decryption is reported and the user touches the
			// video.
			mPlayerControls.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			
			// Polls every second until decryption is reported done, then reloads the video
			runnable = new Runnable(){
	        	
				@Override
	        	public void run() {
	
	        		viewflag = PreferenceManager
	    					.getDefaultSharedPreferences(getApplicationContext())
	    					.getBoolean("ViewProgressBar", false);

	    			if (viewflag && !mFlag) { // decrypted
	    				mFlag = true;
	    				
	    				// setVideoPath restarts playback from zero, so the position is captured
	    				// first and restored after start; for example, 42000 ms seeks back to
	    				// 42000.
	    				currentPosition = mVideoView.getCurrentPosition();

						mVideoView.setVideoLayout(2, 0);
						mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
						mVideoView.setVideoPath(path);
						mVideoView.requestFocus();
						mVideoView.start();
						// Shows the controls for the first 10 s after the reload.
						seekbarinvisible();
						mVideoView.seekTo(currentPosition);

	    				mVideoView.setOnTouchListener(new View.OnTouchListener() {

	    					@Override
	    					public boolean onTouch(View v, MotionEvent event) {
	    						if (viewflag) { // decrypted
	    							seekbarinvisible();
	    						}
	    						// Returning false leaves the touch unconsumed for the view's own
	    						// handling.
	    						return false;
	    					}
	    				});

	    			} // end decrypted true

	        		// The poll reposts itself every 1000 ms, even after the reload has happened, until destroyed.
	        		handler.postDelayed(runnable, 1000);
	        	}
	        };
	        // The handler is created before the first run at 100 ms, so the runnable's reference
	        // to the field is set by then.
	        handler = new Handler();
	        handler.postDelayed(runnable, 100);   
	       
		}
		} catch(Exception e){}
	}

	/**
	 * *****************************************
	 * Button Functions ********************************************
	 * **/

	private void buttonFxnality() {

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Toggles between pause and play and swaps the button icon to the action now
				// available.
				if (mVideoView.isPlaying()) {
					if (mVideoView != null) {
						mVideoView.pause();
						// Changing button image to play button
						btnPlay.setImageResource(R.drawable.btn_play);
					}
				} else {
					if (mVideoView != null) {
						mVideoView.start();
						// Changing button image to pause button
						btnPlay.setImageResource(R.drawable.btn_pause);
					}
				}

			}
		});

		/**
		 * Forward button click event Forwards song specified seconds
		 * */
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// get current song position
				long currentPosition = mVideoView.getCurrentPosition();
				// check if seekForward time is lesser than song duration
				if (currentPosition + seekForwardTime <= mVideoView
						.getDuration()) {
					// forward song
					mVideoView.seekTo(currentPosition + seekForwardTime);
				} else {
					// forward to end position
					mVideoView.seekTo(mVideoView.getDuration());
				}
			}
		});

		/**
		 * Backward button click event Backward song to specified seconds
		 * */
		btnBackward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// get current song position
				long currentPosition = mVideoView.getCurrentPosition();
				// check if seekBackward time is greater than 0 sec
				if (currentPosition - seekBackwardTime >= 0) {
					// backward song
					mVideoView.seekTo(currentPosition - seekBackwardTime);
				} else {
					// backward to starting position
					mVideoView.seekTo(0);
				}

			}
		});
	}

	/**
	 * * Function to delete directory and all files under it**
	 * */

	protected void clearfile(String delpath) {
		File temp = new File(delpath);
	
		  if (temp.exists()) {
			  if (temp.isDirectory()){
			        String[] myFiles = temp.list();
			        
			        for (int i = 0; i < myFiles.length; i++) {
			               File myFile = new File(temp, myFiles[i]);
			               myFile.delete();
			        }
			        temp.delete();
			    } 
		  }
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		try {
			float totalDuration = mVideoView.getDuration();
			// utils.progressToTimer maps the bar's progress and the total duration to the position
			// passed to seekTo.
			int currentPosition = utils.progressToTimer(seekBar.getProgress(),
					totalDuration);
			// forward or backward to certain seconds
			mVideoView.seekTo(currentPosition);
			// update timer progress again
			updateProgressBar();
		} catch (Exception e) {
		}
	}

	/**
	 * *****************************************
	 * Video View Controller*****************
	 * ******************************************************
	 * */

	private void updateTouchEvent() {
		mLastTouched = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the time updater; onResume posts it again.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Stops the decryption poll, which otherwise reposts itself indefinitely.
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Update the progress bar
		updateProgressBar();
		updateTouchEvent();

	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// The updater reposts itself every 100 ms until its callbacks are removed when paused.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Background Runnable thread
	 * */

	private Runnable mUpdateTimeTask = new Runnable() {
		// Reposts itself even when a read fails, because the postDelayed call sits outside the
		// try.
		public void run() {
			try {

				long totalDuration = mVideoView.getDuration();
				long currentDuration = mVideoView.getCurrentPosition();

				// Displaying time completed playing
				String currenttime = PlayVideo
						.convertSecondsToHMmSs(currentDuration);
				curtime.setText(currenttime);

				// Displaying Total Duration time
				String totalVideotime = PlayVideo
						.convertSecondsToHMmSs(totalDuration);
				tottime.setText(totalVideotime);

				// Updating progress bar
				int progress = (utils.getProgressPercentage(currentDuration,
						totalDuration));
				songProgressBar.setProgress(progress);
			} catch (Exception e) {
			}
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoView.setVideoLayout(2, 0);
		} else {
			mVideoView.setVideoLayout(2, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Check AsyncTask for decrypting the file
		if (Subcri.decryptvideofile.getStatus() == AsyncTask.Status.RUNNING) {
			Crypto.dflag = false;
		} else { // finished
			clearfile(outpath);
		}

		Intent intent = new Intent(PlayVideo.this, SelectChapter.class);
		intent.putExtra("subject", play_sub);
		intent.putExtra("Gujarati", subinGuj);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ViewProgressBar", false);
		editor.commit();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public  void seekbarinvisible()
	{		
		if (controlsTimer != null) {
			controlsTimer.cancel();
		}
		// CountDownTimer calls onTick right after start, so the controls appear at once, with the
		// video not clickable, and hide after 10000 ms.
		controlsTimer = new CountDownTimer(10000,1000) {

	        public void onTick(long millisUntilFinished) {
	        	mPlayerControls.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mVideoView.setClickable(false);
	        }

	        public void onFinish() {
	        	mPlayerControls.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mVideoView.setClickable(true);
	        }
	     }.start();
	}

	/**
	 * ****************************************************************
	 * storage check
	 */

	public String CheckpriStorage() {
		// Returns the EXTERNAL_STORAGE environment value as a path string, or null when it is
		// unset or empty.
		String prisavefile = null;

		String priStore = System.getenv("EXTERNAL_STORAGE");
		if (priStore != null && !priStore.isEmpty()) {   //primary storage
			File storagePri = new File(priStore);
			prisavefile = storagePri.toString();
		}
		return prisavefile;
	}

	public String ChecksecStorage() {
		String secsavefile = null;

		String secStore = System.getenv("SECONDARY_STORAGE");
		if (secStore != null && !secStore.isEmpty()) {   //secondary storage
			File storageSec = new File(secStore);
			secsavefile = storageSec.toString();
		}
		return secsavefile;
	}

	/**
	 * Prefers SECONDARY_STORAGE over EXTERNAL_STORAGE and returns the absolute path of the first
	 * non-empty one, or null if neither is set.
	 */
	public String CheckStorage() {
		String savefile = null;

		String priStore = System.getenv("EXTERNAL_STORAGE");
		String secStore = System.getenv("SECONDARY_STORAGE");
		
		if (secStore != null && !secStore.isEmpty()) { //secondary
			File storageSec = new File(secStore);
			savefile = storageSec.getAbsolutePath();
			} else if (priStore != null && !priStore.isEmpty()) {  //primary storage
				File storagePri = new File(priStore);
				savefile = storagePri.getAbsolutePath();
			}
		return savefile;
	}

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 * */
	public static String convertSecondsToHMmSs(long mSeconds) {

		// Takes milliseconds despite the name; 3723000 gives 1 hour, 62 - 60 = 2 minutes and 3723
		// - 3720 = 3 seconds, producing "01:02:03".
		String hms = String
				.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(mSeconds),

						TimeUnit.MILLISECONDS.toMinutes(mSeconds)
								- TimeUnit.HOURS
										.toMinutes(TimeUnit.MILLISECONDS
												.toHours(mSeconds)),

						TimeUnit.MILLISECONDS.toSeconds(mSeconds)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(mSeconds)));
		return hms;
	}
}
