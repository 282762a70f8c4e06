/*
 * Shows the chapters of one subject and opens the chosen chapter in Subcri. The subject key and
 * its display name come in as intent extras; the key is used to query MySqliteHelper, and the
 * results fill data, which ListAdapter renders in the Shruti typeface. The heading is built from
 * the subscribed standard and semester saved in default shared preferences. On creation the
 * activity also finds the storage root whose EON folder exists, then deletes a leftover
 * ".decrypted" folder, either under that root or on primary external storage.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectChapter extends Activity {
	
	// Variables 
	
	private List<String> data;
	/**
	 * Both icons lead to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
	 */
	ImageView home,back;
	
	
	/**
	 * selsub is the subject key used for the chapter query and forwarded to Subcri; subinGuj is
	 * the display name shown in the heading and forwarded as well.
	 */
	String selsub,subinGuj;
	MySqliteHelper db;
	Typeface tf;
	
	
	//progress
	ProgressBar mProgressbar;
	TextView headingtext;
	Handler handler;
	Runnable runnable;
	/**
	 * Set from the "BackgroundProcessCancelled" preference each time SetProgressBarVisible's
	 * runnable runs.
	 */
	Boolean ifcancelled;
	
	
	
	// listview 
	ListView listView;

	//WriteStorage dir
	String getrootpath;

	Boolean aftersubs;

	//preferances
	String subsStd,subsSem;
	
	//adapater
	ListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chapter);
		
		Intent i = getIntent();
		selsub=i.getStringExtra("subject");
		subinGuj=i.getStringExtra("Gujarati");
		
		
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		
		db = new MySqliteHelper(SelectChapter.this);
		
		SharedPreferences aftersubsprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				 // Both keys default to null when absent, unlike the "" default used for the same
				 // standard key further down.
				 subsStd=aftersubsprefs.getString("subcribe_std", null);
				 subsSem=aftersubsprefs.getString("subcribe_sem", null);
		
		
		
		listView = (ListView)findViewById(R.id.listView1);
		
		back = (ImageView)findViewById(R.id.imageView1);
		home = (ImageView)findViewById(R.id.imageView3);
		
		
		mProgressbar = (ProgressBar)findViewById(R.id.mprogressBar);
		headingtext = (TextView)findViewById(R.id.HeadingText);
		headingtext.setTypeface(tf);
		
		// Standard "10" gets a heading without the semester part; any other standard, e.g. "11"
		// with semester "2", gets the semester appended after the standard.
		if(subsStd.equalsIgnoreCase("10"))
			headingtext.setText(subinGuj+" ધો - "+subsStd);
		else
		headingtext.setText(subinGuj+" ધો - "+subsStd + " સ - " + subsSem);
		
		
		// Starts the timer that keeps the list disabled while the progress bar shows.
		ProgressBarVisible();

		
		// The list is filled before the adapter is created, so the first layout already shows
		// every chapter.
		data = new ArrayList<String>();
		fillData();
		
		adapter = new ListAdapter(this, data,tf);
		listView.setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectChapter.this, MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectChapter.this, MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				
				   String itemValue = (String) listView.getItemAtPosition(position);
				   
					   Intent intent = new Intent(SelectChapter.this,Subcri.class);
					    // Position is sent as a String, so the receiver must read it as a string
					    // extra.
					    intent.putExtra("position", ""+position); 
					    intent.putExtra("itemValue", itemValue);
					    intent.putExtra("selsubject", selsub);
					    intent.putExtra("Gujarati", subinGuj);
					    
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(intent);
					    finish();
					}
					
				
		});
		
      //find the storage root that holds the EON folder
		
 		if(new File("/storage/sdcard1/EON").exists())
	    {
	    	// Candidates are tried in the listed order and the first one whose EON folder exists
	    	// wins; primary external storage is only the last choice.
	    	getrootpath="/storage/sdcard1";

	    }
	    else if (new File("/storage/extSdCard/EON").exists())
	    {
	    	getrootpath="/storage/extSdCard";

	    }
	    else if (new File("/storage/extsdcard/EON").exists())
	    {
	    	getrootpath="/storage/extsdcard";
	    }
		else if (new File("/storage/sdcard0/external_sdcard/EON").exists())
	    {
			getrootpath="/storage/sdcard0/external_sdcard";	    	
		}   
	    else if (new File("/mnt/extsdcard/EON").exists())
	    {
	    	getrootpath="/mnt/extsdcard";
	    	
	    }
	    else if (new File("/mnt/sdcard/external_sd/EON").exists())
	    {
	    	getrootpath="/mnt/sdcard/external_sd";
	    	
	    }
	    else if (new File("/mnt/external_sd/EON").exists())
	    {
	    	getrootpath="/mnt/external_sd";
	    }
	    else if (new File("/mnt/media_rw/sdcard1/EON").exists())
	    {
	    	getrootpath="/mnt/media_rw/sdcard1";
	    }
	    else if (new File("/removable/microsd/EON").exists())
	    {
	    	getrootpath="/removable/microsd";
	    }
	    else if (new File("/mnt/emmc/EON").exists())
	    {
	    	getrootpath="/mnt/emmc";
	    }
	    else if (new File("/storage/external_SD/EON").exists())
	    {
	    	getrootpath="/storage/external_SD";	    	
		}
	    else if (new File("/storage/ext_sd/EON").exists())
	    {
	    	getrootpath="/storage/ext_sd";	    	
		}
	    else if (new File("/storage/removable/sdcard1/EON").exists())
	    {
	    	getrootpath="/storage/removable/sdcard1";
	    }
		else if (new File("/data/sdext/EON").exists())
		{
	    	getrootpath="/data/sdext";	    	
		}
		else if (new File("/data/sdext2/EON").exists())
		{
	    	getrootpath="/data/sdext2";
		}
		else if (new File("/data/sdext3/EON").exists())
		{
	    	getrootpath="/data/sdext3";
		}
		else if (new File("/data/sdext4/EON").exists())
		{
	    	getrootpath="/data/sdext4";
		}
		else if(new File(Environment.getExternalStorageDirectory().toString()+"/EON").exists())
		{
			// When no candidate matches, getrootpath keeps its field default of null.
			getrootpath=Environment.getExternalStorageDirectory().toString();
		}
	
		
		// remove leftover decrypted files by renaming the folder first, then deleting its contents
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String subs_std = prefs.getString("subcribe_std", "");
		// Example: root /storage/sdcard1 and standard 10 give
		// /storage/sdcard1/EON/GSEB/GJ/std10/.decrypted/.
		String outpath =getrootpath +"/EON/GSEB/GJ/std"+subs_std+"/.decrypted/";
		String outpathone =Environment.getExternalStorageDirectory() +"/.decrypted/";
		File outfile = new File(outpath);
		File outfileone = new File(outpathone);
		// Only one folder is cleaned per launch: the per-standard one if it exists, otherwise the
		// one on primary storage.
		if(outfile.exists())
		{
		// The folder is renamed to its path plus the current millisecond count before deletion,
		// freeing the original name at once. renameTo's result is not checked; if the rename
		// fails, delfile is not a directory and nothing is deleted.
		File delfile = new File(outfile.getAbsolutePath() + System.currentTimeMillis());
        outfile.renameTo(delfile);
        if (delfile.isDirectory())
        {
            String[] delfilename = delfile.list();
            if(delfilename.length>0){
            // Only direct children are deleted. File.delete fails on a non-empty subfolder, which
            // then also makes the final directory delete fail.
            for(int j=0; j<delfilename.length; j++){
            File myFile = new File(delfile, delfilename[j]);
            myFile.delete();
            }
            delfile.delete();
            return;
            }
            delfile.delete();
    		}
		}
		else if(outfileone.exists())
		{
			// Same rename-then-delete sequence for the folder on primary external storage.
			File filedel = new File(outfileone.getAbsolutePath() + System.currentTimeMillis());
	        outfileone.renameTo(filedel);
	        if (filedel.isDirectory())
	        {
	            String[] prifiletodel = filedel.list();
	            if(prifiletodel.length>0){
	            for(int k=0; k<prifiletodel.length; k++){
	            File filetodel = new File(filedel, prifiletodel[k]);
	            filetodel.delete();
	            }
	            filedel.delete();
	            return;
	            }
	            filedel.delete();
	    		}
		}
	
		
	}

	
	
	void fillData()
	{
		// Null slots in the returned array are skipped, so data holds only real chapter names.
		String chapter[]=db.getChapters(selsub);
		
		for (int i =0;i<chapter.length;i++)
		{
			if(chapter[i] != null)
			data.add(chapter[i]);
			
		}
		
	}
	@Override
	public void onBackPressed() {
		// The hardware back button goes to AfterSubcriptionActivity without clearing the stack,
		// unlike the on-screen back icon.
		Intent intent = new Intent(SelectChapter.this, AfterSubcriptionActivity.class);
	    startActivity(intent);
		finish();
		
	}
	
	public void ProgressBarVisible(){
		
		// 8000 ms total with a 5000 ms interval. The first tick shows the bar and disables the
		// list, and onFinish reverses both about eight seconds after start.
		CountDownTimer ctimer=new CountDownTimer(8000,5000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mProgressbar.setVisibility(View.VISIBLE);
				listView.setEnabled(false);
			}

			@Override
			public void onFinish() {
				listView.setEnabled(true);
				mProgressbar.setVisibility(View.INVISIBLE);
				
			}
		};
		ctimer.start();
	}
	
	public void SetProgressBarVisible(){
		
		
		// The runnable polls the preference and reposts itself every 1000 ms, after a first run
		// 100 ms in, with no stop condition.
		runnable=new Runnable(){
			
			@Override
			public void run(){
				SharedPreferences getprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				ifcancelled = getprefs.getBoolean("BackgroundProcessCancelled", false);
				if(ifcancelled)
				{
					listView.setEnabled(true);
					mProgressbar.setVisibility(View.INVISIBLE);
				}
				else
				{
					listView.setEnabled(false);
					mProgressbar.setVisibility(View.VISIBLE);
				}
				handler.postDelayed(runnable, 1000);  
			}
			};
	
			handler= new Handler();
			handler.postDelayed(runnable, 100);
	}
	
}
