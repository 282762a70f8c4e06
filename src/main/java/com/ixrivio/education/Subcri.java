/*
 * Prepares an encrypted chapter for playback. onCreate reads the chosen standard, semester,
 * subject and chapter from preferences and the intent, builds a password from them, finds the EON
 * folder on one of several storage roots and picks a .decrypted output folder. Files already in
 * that folder are deleted first. decryptIfRoom then compares free space with the chapter's size
 * and runs DecryptVideoFile, which calls Crypto.decrypt in the background with the static
 * password, inpath and outpath. Separately, a thread started in onCreate waits twenty seconds and
 * then opens PlayVideo on outpath, and each failure ends in a dialog that either kills the process
 * or returns to SelectChapter.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import io.vov.vitamio.LibsChecker;

import java.io.File;

public class Subcri extends Activity {

	/**
	 * Replaced on each onCreate, since an AsyncTask instance can be executed only once.
	 */
	static DecryptVideoFile decryptvideofile;
	ProgressBar mprogressbar;
	TextView textview;
	VideoView videoView;
	MySqliteHelper db;
	File[] inpfile;
	String subs_std, subs_sem;
	String sel_sub;
	String sel_chap, sel_chapter_value, sel_password, position_list, subinGuj;
	static String password;
	String stand, chapno, substr;
	String str_file_id, filePlay, pass_dir, pass_word;
	public int file_id;
	public int numofvids;
	public int next;
	public int previous;
	long file_size;
	/**
	 * inpath, outpath and password are static so the inner DecryptVideoFile task reads the same
	 * values onCreate set.
	 */
	static String outfileFilename;
	static String inpath, outpath, fname;
	long availsize;
	Boolean viewflag_ = false;
	String getrootpath = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcri);
		// Without the Vitamio libraries onCreate stops here, so no views, paths or decryption are
		// set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		videoView = (VideoView) findViewById(R.id.videoView1);
		mprogressbar = (ProgressBar) findViewById(R.id.progressBar1);
		mprogressbar.setVisibility(View.VISIBLE);
		textview=(TextView)findViewById(R.id.textView1);
		textview.setText("Loading Video. Please Wait...");
		decryptvideofile = new DecryptVideoFile();
		db = new MySqliteHelper(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor backeditor = prefs.edit();
		// Reset to false here and set to true by DecryptVideoFile.onPostExecute once decrypted
		// files exist.
		backeditor.putBoolean("BackgroundProcessCancelled", false);
		backeditor.commit();
		
		Intent intent = getIntent();
		position_list = intent.getStringExtra("position");
		subinGuj = intent.getStringExtra("Gujarati");
		SharedPreferences listselect = PreferenceManager.getDefaultSharedPreferences(this);
		subs_std = listselect.getString("subcribe_std", "");
		subs_sem = listselect.getString("subcribe_sem", "");
		sel_sub = intent.getStringExtra("selsubject");
		sel_chap = intent.getStringExtra("position");
		sel_chapter_value = intent.getStringExtra("itemValue");

		sel_password = db.getPassword(sel_sub);
		
		// Pads a one-digit standard for the password, e.g. "9" becomes "09"; a two-digit "10" is
		// used as is.
		if (subs_std.length() == 1) {
			stand = "0" + subs_std;
		} else {
			stand = subs_std;
		}
		// The intent's position is zero-based and must be numeric; adding one gives the chapter
		// number used in folder names, so position "0" gives chapter 1 and chapno "01".
		int sel_chap_int = Integer.valueOf(sel_chap);
		sel_chap_int = sel_chap_int + 1;
		if (sel_chap_int <= 9) {
			chapno = "0" + sel_chap_int;
		} else {
			chapno = Integer.toString(sel_chap_int);
		}
		// Semester, two-digit chapter and "000" are joined, e.g. semester "2" and chapter 1 give
		// "201000", parsed as 201000.
		str_file_id = subs_sem + chapno + "000";
		file_id = Integer.valueOf(str_file_id);

		// sel_sub needs at least three characters here; substr ends up holding only its first two.
		substr = sel_sub.substring(0,3);
		substr = sel_sub.substring(0,2);
		
		// The key for Crypto.decrypt joins the stored subject password, "EON", the padded
		// standard, the subject prefix, the semester and the padded chapter.
		password = sel_password + "EON" + stand + substr + subs_sem + chapno;
		
	
		// probe known external sdcard mount points for the EON folder
				if((new File("/storage/sdcard1/EON")).exists()){
					getrootpath = "/storage/sdcard1";
				}else if((new File("/storage/extSdCard/EON")).exists()){
					getrootpath = "/storage/extSdCard";
				}else if((new File("/storage/sdcard0/external_sdcard/EON")).exists()){
					getrootpath = "/storage/sdcard0/external_sdcard";
				}else if((new File("/mnt/extsdcard/EON")).exists()){
					getrootpath = "/mnt/extsdcard";
				}else if((new File("/mnt/sdcard/external_sd/EON")).exists()){
					getrootpath = "/mnt/sdcard/external_sd";
				}else if((new File("/mnt/external_sd/EON")).exists()){
					getrootpath = "/mnt/external_sd";
				}else if((new File("/mnt/media_rw/sdcard1/EON")).exists()){
					getrootpath = "/mnt/media_rw/sdcard1";
				}else if((new File("/removable/microsd/EON")).exists()){
					getrootpath = "/removable/microsd";
				}else if((new File("/mnt/emmc/EON")).exists()){
					getrootpath = "/mnt/emmc";
				}else if((new File("/storage/external_SD/EON")).exists()){
					getrootpath = "/storage/external_SD";
				}else if((new File("/storage/ext_sd/EON")).exists()){
					getrootpath = "/storage/ext_sd";
				}else if((new File("/storage/removable/sdcard1/EON")).exists()){
					getrootpath = "/storage/removable/sdcard1";
				}else if((new File("/data/sdext/EON")).exists()){
					getrootpath = "/data/sdext";
				}else if((new File("/data/sdext2/EON")).exists()){
					getrootpath = "/data/sdext2";
				}else if((new File("/data/sdext3/EON")).exists()){
					getrootpath = "/data/sdext3";
				}else if((new File("/data/sdext4/EON")).exists()){
					getrootpath = "/data/sdext4";
				}else if((new File(Environment.getExternalStorageDirectory().toString() + "/EON")).exists()){
					getrootpath = Environment.getExternalStorageDirectory().toString();
				}
		
		
		String inputfile = getrootpath + "/EON/GSEB/GJ/std" + subs_std
				+ "/sem" + subs_sem + "/" + sel_sub + "/"
				 + "Chapter" + (sel_chap_int) + "/";
		Log.d("inputfile", inputfile);

		File encfile = new File(inputfile);

		if (encfile.exists()) {
			String[] myinfile = encfile.list();
			if (myinfile.length > 0) {

				inpath = getrootpath + "/EON/GSEB/GJ/std" + subs_std
						+ "/sem" + subs_sem + "/" + sel_sub + "/"
						+ "Chapter" + (sel_chap_int) + "/";
				// Prefers a .decrypted folder beside the std folder on the chosen root, then one
				// on primary storage, and stops with the memory dialog when neither can be
				// created.
				boolean checkdir = makedir();
				if (checkdir) {
					outpath = getrootpath + "/EON/GSEB/GJ/std" + subs_std + "/"
									+ ".decrypted" + "/";

				} else {
					boolean mkdirval = mkdirinprim();
					if (mkdirval) {
						outpath = Environment.getExternalStorageDirectory()
								+ "/" + ".decrypted" + "/";
					} else {
						NoEnoughMemory();
						return;
					}

				}
				File path = new File(outpath);
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free space in whole megabytes, e.g. 4096-byte blocks with 262144 available give
				// 1024.
				availsize = blockSize * availableBlocks / (1024 * 1024);

				inpfile = new File(inpath).listFiles();
				String[] leftovers = new File(outpath).list();
				int get_length = leftovers.length;

				// Leftover decrypted files are cleared first, and decryption then starts from the
				// timer's onFinish; an empty folder is decrypted at once.
				if (get_length > 0) {
					DeletefileifExists();
				} else {
					decryptIfRoom();
				}

				// Runs regardless of the decryption outcome: after twenty seconds it opens
				// PlayVideo on outpath and finishes this activity.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(20000);

							Intent myintent = new Intent(Subcri.this,
									PlayVideo.class);
							myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							myintent.putExtra("stdposition", subs_std);
							myintent.putExtra("class_demo", subs_sem);
							myintent.putExtra("subject_demo", sel_sub);
							myintent.putExtra("Outfilepath", outpath);
							myintent.putExtra("Gujarati", subinGuj);

							startActivity(myintent);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();

			} 
			else {
				FileNotFound();
			}

		} 
		else {
			FileNotFound();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored so the user cannot leave while the video is being prepared.
		return;
	}

	/**
	 * Deletes only the direct children of delpath and then the folder itself, on its own thread,
	 * so the caller returns before the deletion ends.
	 */
	protected void clearfile(final String delpath) {
		Thread doit = new Thread() {
			@Override
			public void run() {
				File temp = new File(delpath);
				if (temp.isDirectory()) {
					String[] myFiles;
					myFiles = temp.list();
					for (int i = 0; i < myFiles.length; i++) {
						File myFile = new File(temp, myFiles[i]);
						myFile.delete();
					}
					temp.delete();
				}

			}
		};
		doit.start();

	}

	// Checking the availability of Primary and Secondary Storage.
	public String CheckpriStorage() {
		// Returns the EXTERNAL_STORAGE variable as a path, or null when it is unset or empty.
		String priStore = System.getenv("EXTERNAL_STORAGE");
		String prisavefile = null;
		if (priStore != null && !priStore.isEmpty()) {
			File storagePri = new File(priStore.toString());
			prisavefile = storagePri.toString();
		}

		return prisavefile;
	}

	public String ChecksecStorage() {
		// Same as CheckpriStorage but for SECONDARY_STORAGE.
		String secStore = System.getenv("SECONDARY_STORAGE");
		String secsavefile = null;
		if (secStore != null && !secStore.isEmpty()) {
			File storageSec = new File(secStore.toString());
			secsavefile = storageSec.toString();
		}
		return secsavefile;
	}

	public boolean isExternalStorageWritable() {
		boolean val = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable; a toast is shown when it is.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			Toast.makeText(getApplicationContext(),
					"Available Read and Write ", Toast.LENGTH_LONG).show();
			val = true;
		}
		return val;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		boolean val = false;
		String state = Environment.getExternalStorageState();
		// Read-only mounts also count here, unlike isExternalStorageWritable.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Toast.makeText(getApplicationContext(), "Available Read only",
					Toast.LENGTH_LONG).show();
			val = true;
		}
		return val;
	}

	public void DeletefileifExists() {

		// A single ten-second window: the tick starts clearfile on outpath and onFinish runs after
		// the full ten seconds.
		new CountDownTimer(10000, 10000) {
			public void onTick(long millisUntilFinished) {
				clearfile(outpath);
			}

			public void onFinish() {
				// clearfile removed the folder itself
				new File(outpath).mkdirs();
				decryptIfRoom();
			}
		}.start();

	}

	// Decrypts the chapter when the device has room for all its files.
	private void decryptIfRoom() {
		try {
			if (inpfile != null) {
				// Sums each file's size in whole megabytes, so a 1.5 MB file adds 1; file_size is
				// a field and accumulates across calls.
				for (int j = 0; j < inpfile.length; j++) {
					String ipfilename = inpfile[j].getName();
					File filenew = new File(inpath + ipfilename);
					file_size += (filenew.length() / (1024 * 1024));
				}
				// Decrypts only when free space is strictly greater than the chapter's total, e.g.
				// 1024 MB free and 1024 MB of files shows the memory dialog.
				if (availsize > file_size) {
					decryptvideofile.execute();
				} else {
					NoEnoughMemory();
				}
			}
		} catch (Exception e) {
			// Any exception while sizing or starting the task is shown as a missing file.
			FileNotFound();
		}
	}

	private boolean makedir() {
		boolean val = false;
		String decpath = getrootpath + "/EON/GSEB/GJ/std" + subs_std
				+ "/" + ".decrypted";
		File decoded = new File(decpath);

		// mkdir creates only the last folder, so the std folder must already exist; true is
		// returned when .decrypted exists or was created.
		if (!decoded.exists()) {
			try {
				boolean value = decoded.mkdir();
				if (value == true) {
					val= true;

				} else {
					val = false;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		} else {
			// reuse the folder left from an earlier run
			val = true;
		}
		return val;
	}
	private boolean mkdirinprim() {
		boolean value = false;
		// Fallback at the root of primary external storage, with the same exists-or-created result
		// as makedir.
		String cdir = Environment.getExternalStorageDirectory() + "/"
				+ ".decrypted";
		File crdir = new File(cdir);

		if (!crdir.exists()) {
			try {
				boolean val = crdir.mkdir();
				if (val == true) {
					value = true;
				} else {
					value = false;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		} else {
			// reuse the folder left from an earlier run
			value = true;
		}
		return value;

	}

	private void NoEnoughMemory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("No Enough Memory!!!");
		builder.setMessage(
				"No Enough Memory in the device...Free up some space and then try...")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
						System.exit(0);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void FileNotFound() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("File Not Found!!!");
		builder.setMessage(
				"Selected File not Found.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						Intent intent = new Intent(Subcri.this,
								SelectChapter.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("subject", sel_sub);
						intent.putExtra("Gujarati", subinGuj);
						startActivity(intent);
						finish();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// Class for Decrypting file in background
	public class DecryptVideoFile extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// Set before the background work; onPostExecute acts only if it is still true when
			// decryption returns.
			Crypto.dflag=true;
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				// Exceptions from decryption are only printed, so onPostExecute always receives
				// "Executed".
				Crypto.decrypt(password, inpath, outpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			if (Crypto.dflag) {
				File filexist = new File(outpath);
				// Files in outpath count as a successful decryption, which is recorded in the two
				// preference flags for other screens.
				if (filexist.list().length > 0) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("ViewProgressBar", true);
					editor.putBoolean("BackgroundProcessCancelled", true);
					editor.commit();
				
				} else {
					Log.d("File Deleted", "File Deleted");
				}
				
			} 
			else {
				Log.d("Do In Background Canceled", "Do In Background Canceled");
			}
		
		}

	}

}
