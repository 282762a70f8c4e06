/*
 * Lists the subjects of one standard, named by the launching intent, and for a tapped subject
 * either plays its demo video from local storage or downloads it first. onCreate fills the list
 * from the database, probes a fixed series of mount points for an EON folder to pick a storage
 * root, and builds the EON/GSEB/GJ/Demo/std folder chain under it. Download state is shared
 * through the "LISTPERF" boolean in default SharedPreferences: DownloadFileAsync writes false
 * while it runs and true when it ends or is cancelled, and a runnable polling once a second copies
 * that into the static download flag and the progress bar. Files are written as .tmp and renamed
 * to .mp4 only when the download reported a positive length, so an existing .mp4 is what lets the
 * click handler play the video.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SelectDemoSubject extends Activity{

	static ListView lvMain;
	private List<String> data;										//Variable for Listview.
    ListAdapter adapter;											//Variable for Listadapter.
    MySqliteHelper db;												//Variable for Access Database.
    TextView std,tv;
    /**
     * std_position is the raw "position" extra and names the std folder; pos_std is the same
     * number padded to two digits and is used in file names, the remote URL and the on-screen
     * label.
     */
    String std_position,pos_std;
    String listdata;
    String sub_name,sub_data;
    String URL;
	String[] sub_array;
	String[] name_array;
	int pos;
	Typeface tf;
	ImageView back,home;
	SharedPreferences prefs;										//Variable for Set and get the data from preference.
	/**
	 * Holds the most recently started download task; the click handler replaces it for each
	 * download, and both cancel buttons act on whatever task it holds at the time.
	 */
	static DownloadFileAsync downloadtask;
    String dwnload_file_path;
    String rootpath;
    String file_length;
    ProgressDialog mProgressDialog;
	/**
	 * Content length of the current download in bytes; the exception handlers reset it to 0, and
	 * onPostExecute renames the .tmp file only when it is above 0.
	 */
	int fileLength;
	boolean listflag;
	Runnable runnable;
	/**
	 * True while LISTPERF reads false, meaning a download is running; the click handler starts a
	 * new download only when this is false.
	 */
	static boolean download;
	/**
	 * Set true in onStart and false in onBackPressed; onPostExecute offers to play the finished
	 * video only while it is true.
	 */
	boolean cur_activity=true;
	String downfilelength;
	String txtfile;
	int filelen_,preflen_;
	Dialog dialog;
	ProgressBar progressBar_;
	/**
	 * Storage root chosen in onCreate; every folder, file path and DemoVideo extra is built from
	 * it, and it stays null when no branch matches.
	 */
	String getfilepath = null;
	TextView cur_val;
	Handler handler;
	int downloadedSize = 0;
	int index_name = -1;
	int totalSize=0;
	int content_length;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_select_demo_subject);
	    
	    tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");				//Variable for the Text Font
        
	    back=(ImageView)findViewById(R.id.imageView1);						//Reference	for the Back Button in the TopBar.

	    home=(ImageView)findViewById(R.id.imageView3);						//Reference	for the Home Button in the TopBar.
	    
	    std=(TextView)findViewById(R.id.standard);
	    
	    tv=(TextView)findViewById(R.id.textView2);
	    
	    progressBar_=(ProgressBar)findViewById(R.id.progressBar);
	    
	    tv.setTypeface(tf);
	    tv.setText("ડેમો જોવા");
	    
	    // Created up front so downloadtask is not null before the first click; each download gets
	    // its own new task.
	    downloadtask= new DownloadFileAsync();
	    db = new MySqliteHelper(this);											//saved in the instance of the Database.
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   	//Context Referencing
        data = new ArrayList<String>();											//Array list data.
        // The adapter wraps the same list that fillData appends to, so the subjects appear without
        // rebuilding the adapter.
        adapter = new ListAdapter(this, data,tf);								//LIstAdapter for variables passing and font support
    	lvMain = (ListView) findViewById(R.id.listView1);						//Reference for the ListView.	
    	lvMain.setAdapter(adapter);

        Intent i=getIntent();
        std_position=i.getStringExtra("position");
        // The extra must be a numeric string, or parseInt throws; for example "7" becomes "07"
        // while "10" stays "10".
        if(Integer.parseInt(std_position) <= 9){
        	pos_std="0"+std_position;
        }else{
        	pos_std=std_position;
        }
        	fillData();
        
    	std.setText(pos_std);
    	
    	// The first candidate that already holds an EON folder wins, with the primary external
    	// storage directory tried last.
    	if(new File("/storage/sdcard1/EON").exists()){
    		getfilepath = "/storage/sdcard1";
    	}else if(new File("/storage/extSdCard/EON").exists()){
    		getfilepath = "/storage/extSdCard";
    	}else if(new File("/storage/sdcard0/external_sdcard/EON").exists()){
    		getfilepath = "/storage/sdcard0/external_sdcard";
    	}else if(new File("/mnt/extsdcard/EON").exists()){
    		getfilepath = "/mnt/extsdcard";
    	}else if(new File("/mnt/sdcard/external_sd/EON").exists()){
    		getfilepath = "/mnt/sdcard/external_sd";
    	}else if(new File("/mnt/external_sd/EON").exists()){
    		getfilepath = "/mnt/external_sd";
    	}else if(new File("/mnt/media_rw/sdcard1/EON").exists()){
    		getfilepath = "/mnt/media_rw/sdcard1";
    	}else if(new File("/removable/microsd/EON").exists()){
    		getfilepath = "/removable/microsd";
    	}else if(new File("/mnt/emmc/EON").exists()){
    		getfilepath = "/mnt/emmc";
    	}else if(new File("/storage/external_SD/EON").exists()){
    		getfilepath = "/storage/external_SD";
    	}else if(new File("/storage/ext_sd/EON").exists()){
    		getfilepath = "/storage/ext_sd";
    	}else if(new File("/storage/removable/sdcard1/EON").exists()){
    		getfilepath = "/storage/removable/sdcard1";
    	}else if(new File("/data/sdext/EON").exists()){
    		getfilepath = "/data/sdext";
    	}else if(new File("/data/sdext2/EON").exists()){
    		getfilepath = "/data/sdext2";
    	}else if(new File("/data/sdext3/EON").exists()){
    		getfilepath = "/data/sdext3";
    	}else if(new File("/data/sdext4/EON").exists()){
    		getfilepath = "/data/sdext4";
    	}else if(new File(Environment.getExternalStorageDirectory()+"/EON").exists()){
    		getfilepath = Environment.getExternalStorageDirectory().toString();
    	}else if(makedir()){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if(new File("/storage/sdcard1/EON").exists()){
		    		getfilepath = "/storage/sdcard1";
		    	}else if(new File("/storage/extSdCard/EON").exists()){
		    		getfilepath = "/storage/extSdCard";
		    	}else if(new File("/storage/sdcard0/external_sdcard/EON").exists()){
		    		getfilepath = "/storage/sdcard0/external_sdcard";
		    	}else if(new File("/mnt/extsdcard/EON").exists()){
		    		getfilepath = "/mnt/extsdcard";
		    	}else if(new File("/mnt/sdcard/external_sd/EON").exists()){
		    		getfilepath = "/mnt/sdcard/external_sd";
		    	}else if(new File("/mnt/external_sd/EON").exists()){
		    		getfilepath = "/mnt/external_sd";
		    	}else if(new File("/mnt/media_rw/sdcard1/EON").exists()){
		    		getfilepath = "/mnt/media_rw/sdcard1";
		    	}else if(new File("/removable/microsd/EON").exists()){
		    		getfilepath = "/removable/microsd";
		    	}else if(new File("/mnt/emmc/EON").exists()){
		    		getfilepath = "/mnt/emmc";
		    	}else if(new File("/storage/external_SD/EON").exists()){
		    		getfilepath = "/storage/external_SD";
		    	}else if(new File("/storage/ext_sd/EON").exists()){
		    		getfilepath = "/storage/ext_sd";
		    	}else if(new File("/storage/removable/sdcard1/EON").exists()){
		    		getfilepath = "/storage/removable/sdcard1";
		    	}else if(new File("/data/sdext/EON").exists()){
		    		getfilepath = "/data/sdext";
		    	}else if(new File("/data/sdext2/EON").exists()){
		    		getfilepath = "/data/sdext2";
		    	}else if(new File("/data/sdext3/EON").exists()){
		    		getfilepath = "/data/sdext3";
		    	}else if(new File("/data/sdext4/EON").exists()){
		    		getfilepath = "/data/sdext4";
		    	}
			}
    	}else if(mkdirinprim() && new File(Environment.getExternalStorageDirectory()+"/EON").exists()){
    		getfilepath = Environment.getExternalStorageDirectory().toString();
    	}
    	
    	// mkdir creates only one level, so each parent is made before its child; with std_position
    	// "7" the chain ends in .../Demo/std7, unpadded, while file names inside use "07".
    	String eonpath= getfilepath+"/EON";
    	File eon_path = new File(eonpath);
    	if(!eon_path.exists()){
    		eon_path.mkdir();
    	}
    	
    	String gsebpath= getfilepath+"/EON/GSEB";
    	File gseb_path = new File(gsebpath);
    	if(!gseb_path.exists()){
    		gseb_path.mkdir();
    	}
    	
    	String gjpath= getfilepath+"/EON/GSEB/GJ";
    	File gj_path = new File(gjpath);
    	if(!gj_path.exists()){
    		gj_path.mkdir();
    	}
    	
    	String demopath= getfilepath+"/EON/GSEB/GJ/Demo";
    	File demo_path = new File(demopath);
    	if(!demo_path.exists()){
    		demo_path.mkdir();
    	}
    	
    	String std_path= getfilepath+"/EON/GSEB/GJ/Demo/std"+std_position;
    	File stdpath = new File(std_path);
    	if(!stdpath.exists()){
    		stdpath.mkdir();
    	}
    	
    	// Back and home do the same thing: return to MainActivity with the activities above it
    	// cleared, and finish this one.
    	back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent=new Intent(SelectDemoSubject.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    	
    	home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent=new Intent(SelectDemoSubject.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    	
    	
    
    	// Reschedules itself every 1000 ms; a missing LISTPERF key reads as true, which counts as
    	// idle, so the bar stays hidden before any download.
    	runnable = new Runnable() {
            public void run() {
            	SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   	//Context Referencing
		        listflag=listprefs.getBoolean("LISTPERF",true);
		        
		        if(listflag==true){
		        	download=false;
		        	progressBar_.setVisibility(ProgressBar.INVISIBLE);
		        }else{
		        	download=true;
		        	progressBar_.setVisibility(ProgressBar.VISIBLE);
		        }
            	handler.postDelayed(this, 1000);
            }
        };

        // The handler must exist before the runnable first runs; the first poll comes after 100
        // ms, and onDestroy removes the callbacks.
        handler = new Handler(); 
        handler.postDelayed(runnable, 100);
    	
    	
    	lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 	@Override
		 	public void onItemClick(AdapterView<?> l, View layout, int position, long id) {
    	
    			listdata = (String) l.getItemAtPosition(position);
    			// The subject code is "Egr" for the "English Grammar" subject name, "Ent" when the
    			// tapped entry is "English Text", and otherwise the first three letters of the
    			// subject name; for example "Science" in standard 7 gives "07Sci.mp4".
    			sub_name = db.getSubjectName(listdata);
    			
    			if(sub_name.equalsIgnoreCase("English Grammar")){
    				sub_data = "Egr";
    			}else if(listdata.equalsIgnoreCase("English Text")){
    				sub_data = "Ent";
    			}else{
    				sub_data = sub_name.substring(0,3);
    			}
    			// The remote name uses the same pos_std+sub_data pattern as the local file, so the
    			// download lands under the name this handler later checks for.
    			dwnload_file_path = "http://203.0.113.10/DEMO/"+pos_std+sub_data+".mp4";
    			
    			rootpath = getfilepath+"/EON/GSEB/GJ/Demo/std"+std_position;
    	    	File root_path = new File(rootpath);
    	    	
    	    	File file = new File(rootpath+"/"+pos_std+sub_data+".mp4");
    	    	// Downloads when the std folder is empty or the .mp4 is absent, and plays it
    	    	// otherwise; if the folder is not a directory the tap does nothing.
    	    	if(root_path.isDirectory()){
    	    		if(root_path.list().length == 0 || !file.exists()){
    					if(isOnline()){
    							// A false flag means no download is running; otherwise the user is
    							// asked whether to cancel the running one.
    							if(download==false){
    								// An AsyncTask runs only once, so each download needs a new task
    								downloadtask= new DownloadFileAsync();
    								downloadtask.execute(dwnload_file_path);
    							}else{
    								DownloadNotComplete();
    							}
							
    					}else{
    						Toast.makeText(getApplicationContext(), "Please Connect to the Internet", Toast.LENGTH_LONG).show();
    					}
    	    		}else{
    	    			if(file.exists()){
    	    				// The length is only read and logged here; DemoVideo receives the
    	    				// root, the std folder number, the padded class and the subject code,
    	    				// not a full file path.
    	    				file_length = getFileLength(rootpath+"/"+pos_std+sub_data+".mp4");
        					filelen_ = Integer.parseInt(file_length);
        					Log.d("file_length", file_length);
        					Intent intent =  new Intent(SelectDemoSubject.this,DemoVideo.class);
        					intent.putExtra("VideoPath",getfilepath);
        					intent.putExtra("stdposition",std_position);
        					intent.putExtra("class_demo", pos_std);
        					intent.putExtra("subject_demo", sub_data);
        					startActivity(intent);
    	    			}else{
    	    				Toast.makeText(getApplicationContext(), "DownLoad Not Completed", Toast.LENGTH_LONG).show();
    	    			}
        							
    	    		}
				}
    		}
		});
	}
	
	

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the self-rescheduling runnable would keep polling preferences and touching
		// the progress bar after the activity is destroyed.
		handler.removeCallbacks(runnable);
	}

    @Override
	public void onStart() {
		super.onStart();
		cur_activity = true;
	}



	/**
	 * Returns the size in bytes as a decimal string; File.length gives 0 for a missing file, so
	 * null comes back only if an exception is caught.
	 */
	public String getFileLength(String path) {
	    String strLong = null;
	    try {
	        File f = new File(path);
	        long length = f.length();
	        strLong = Long.toString(length);
	    } catch (Exception ex) {
	        System.out.println("File not found : " + ex.getMessage() + ex);
	    }
	    return strLong;
	}
		
    /**
     * The database may return null slots in the array, and those are left out of the list.
     */
    void fillData(){
		String[] array_sub = db.getSubjects(std_position);
	        for(int i=0; i < array_sub.length; i++){
	        	if(array_sub[i] != null){
		        	data.add(array_sub[i]);
	        	}
	        }
	}
    /**
     * Posts the toast to the UI thread, so it can be called from the background download.
     */
    void showError(final String err){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SelectDemoSubject.this, err, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * Returns true only when there is an active network that is connected or connecting,
     * available, and connected.
     */
    public boolean isOnline() {
		 
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected()) )
            return true;
            return false;
        }
	
	@Override
    public void onBackPressed() {
		// Clearing cur_activity stops a download that finishes later from offering to play; the
		// activity goes to PlayDemo without calling finish.
		cur_activity = false;
    	Intent intent=new Intent(this,PlayDemo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    }
	
	/**
	 * Takes one URL string, streams it into a .tmp file in the std folder, and on success renames
	 * it to .mp4; progress is shown in a horizontal dialog scaled 0 to 100.
	 */
	public class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        	
            super.onPreExecute();
            // The flag is cleared here; the polling runnable sets it true within about a second
            // once it reads the LISTPERF value written below.
            download = false;
            mProgressDialog = new ProgressDialog(SelectDemoSubject.this);
            mProgressDialog.setTitle("Downloading File...");
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancel interrupts the running task and returns to PlayDemo; onCancelled then resets
            // LISTPERF.
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadtask.cancel(true);
		                Intent intent=new Intent(SelectDemoSubject.this,PlayDemo.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                    }
            });
            
            // Hide has an empty handler; pressing a dialog button still dismisses the dialog, and
            // the download keeps running.
            mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Hide",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
        });
            
            
            mProgressDialog.show();
	        
	        // commit writes synchronously, so the running state is stored before doInBackground
	        // starts and the poller sees it on its next run.
	        SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   //Context Referencing								       						//Edit function for setting the data in Shared Prefernces.
			SharedPreferences.Editor listedit = listprefs.edit();
	        listedit.putBoolean("LISTPERF",false);
	        listedit.commit();
        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                URL url = new URL(Url[0]);
                URLConnection connection = url.openConnection();
                
                connection.connect();
                // getContentLength returns -1 when the server sends no length.
                fileLength = connection.getContentLength();
                		
                // Both sizes are compared in whole MiB after integer division: a 5,500,000-byte
                // file counts as 5, so at least 6 MiB of reported free space is needed to start.
                long flength = Long.valueOf(fileLength)/(1024 * 1024);
                Log.d("FileLengthinMb",""+flength);
                String filepath= getfilepath+"/EON/GSEB/GJ/Demo/std"+std_position;
                File path = new File(filepath);
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                long availsize = blockSize * availableBlocks / (1024 * 1024);
                Log.d("TotallengthinMb",""+availsize);
                
                if( availsize > flength){
                	// download the file
	                InputStream input = new BufferedInputStream(url.openStream());
	                // Writing to .tmp keeps the .mp4 name absent until onPostExecute renames the
	                // finished file, so the click handler does not play a partial download.
	                OutputStream output = new FileOutputStream(filepath +"/"+pos_std+sub_data+".tmp");
	                
	                byte data[] = new byte[1024];
	                long total = 0;
	                int count;
	                // isCancelled is checked before each 1024-byte read, so cancel(true) stops the
	                // loop between chunks; progress is total*100/fileLength, e.g. 512,000 of
	                // 2,048,000 bytes gives 25.
	                while (!isCancelled() && (count = input.read(data)) != -1) {
	                    total += count;
	                    int progress = (int) ((total * 100) / fileLength);
	                    mProgressDialog.setProgress(progress);
	                    output.write(data, 0, count);
	                }
	
	                output.flush();
	                output.close();
	                input.close();
                }else{
                	// cancel(false) marks the task cancelled, so onCancelled runs instead of
                	// onPostExecute; the alert is posted to the UI thread because this runs in the
                	// background.
                	cancel(false);
                	runOnUiThread(new Runnable() {
                		public void run() {
                			NoEnoughMemory();
                		}
                	});
                }
                
            } catch (IOException ioe) {
            	// A zero length makes onPostExecute skip the rename and show the "Video Coming
            	// Soon" alert instead.
            	fileLength = 0;
            	mProgressDialog.dismiss();
            	ioe.printStackTrace();
			}catch (Exception e) {
				fileLength = 0;
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
            } 
            return null;
        }
        
        @Override
        protected void onCancelled() {
        	SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   //Context Referencing								       						//Edit function for setting the data in Shared Prefernces.
			SharedPreferences.Editor listedit = listprefs.edit();
	        listedit.putBoolean("LISTPERF",true);
	        listedit.commit();
        }
        

		@Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   //Context Referencing								       						//Edit function for setting the data in Shared Prefernces.
	        SharedPreferences.Editor listedit = listprefs.edit();
	        listedit.putBoolean("LISTPERF",false);
	        listedit.commit();
            	mProgressDialog.setProgress(Integer.valueOf(values[0]));
	    }

        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// Marks the app idle for the poller before deciding whether the download succeeded.
        	SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   //Context Referencing								       						//Edit function for setting the data in Shared Prefernces.
	        SharedPreferences.Editor listedit = listprefs.edit();
	        listedit.putBoolean("LISTPERF",true);
	        listedit.commit();
        	// Only a positive length counts as success; the .tmp file is then renamed to the .mp4
        	// name the click handler checks for.
        	if(fileLength > 0){
        		String filepath= getfilepath+"/EON/GSEB/GJ/Demo/std"+std_position;
        		File file1 = new File(filepath +"/"+pos_std+sub_data+".tmp");
        		File file2 = new File(filepath +"/"+pos_std+sub_data+".mp4");
        		file1.renameTo(file2);
	            mProgressDialog.dismiss();
	            download=true;
	            // The play prompt appears only while cur_activity is true.
	            if(cur_activity==true){
 		        	DownloadComplete();
            	}
        	}else{
        		videoDownloadAlert();
			}
        }
    }
	
	/**
	 * Shown when the download ended without a positive length; Ok returns to PlayDemo.
	 */
	private void videoDownloadAlert() {															//Alert
		AlertDialog.Builder alert = new AlertDialog.Builder(SelectDemoSubject.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("File Not Found");
		alert.setMessage("Video Coming Soon...");
		alert.setInverseBackgroundForced(true);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent=new Intent(SelectDemoSubject.this,PlayDemo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		alert.show();
	}
	
	/**
	 * Offers to open DemoVideo with the same extras the click handler passes, or to return to
	 * PlayDemo.
	 */
	private void DownloadComplete() {															//Alert
		AlertDialog.Builder alert = new AlertDialog.Builder(SelectDemoSubject.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Download Completed");
		alert.setMessage("Download is Completed...Do you wish to Play the downloaded video?");
		alert.setInverseBackgroundForced(true);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent=new Intent(SelectDemoSubject.this,DemoVideo.class);
				intent.putExtra("VideoPath",getfilepath);
				intent.putExtra("stdposition",std_position);
				intent.putExtra("class_demo", pos_std);
				intent.putExtra("subject_demo", sub_data);
				startActivity(intent);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
				Intent intent=new Intent(SelectDemoSubject.this,PlayDemo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
				 
		alert.show();
	}
	
	/**
	 * Shown when a subject is tapped while a download runs; Ok cancels the task, resets LISTPERF,
	 * deletes the .tmp file built from the current std and subject code, and returns to PlayDemo,
	 * while Cancel leaves the download running.
	 */
	private void DownloadNotComplete() {															//Alert
		AlertDialog.Builder alert = new AlertDialog.Builder(SelectDemoSubject.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Download is in Progress...");
		alert.setMessage("Download is in Progress...Do you want to cancel the download");
		alert.setInverseBackgroundForced(true);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				downloadtask.cancel(true);
				SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   	//Context Referencing								       						//Edit function for setting the data in Shared Prefernces.
		        SharedPreferences.Editor listedit = listprefs.edit();
		        listedit.putBoolean("LISTPERF",true);
		        listedit.commit();
		        String filedel_= getfilepath+"/EON/GSEB/GJ/Demo/std"+std_position+"/"+pos_std+sub_data+".tmp";
		        File delfile_ = new File(filedel_);
		        delfile_.delete();
				Intent intent=new Intent(SelectDemoSubject.this,PlayDemo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
			}
		});
				 
		alert.show();
	}
	
	/**
	 * Picks the first existing removable root from the same list onCreate probes, without
	 * requiring an EON folder, and creates EON there; returns true only if mkdir created it now,
	 * and false when storage is not mounted, EON already exists or mkdir fails.
	 */
	private boolean makedir() {
		String decpath = null;
		String getrootpath = null;
		if (Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED)) {
				if(new File("/storage/sdcard1").exists()){
		    		getrootpath = "/storage/sdcard1";
		    	}else if(new File("/storage/extSdCard").exists()){
		    		getrootpath = "/storage/extSdCard";
		    	}else if(new File("/storage/sdcard0/external_sdcard").exists()){
		    		getrootpath = "/storage/sdcard0/external_sdcard";
		    	}else if(new File("/mnt/extsdcard").exists()){
		    		getrootpath = "/mnt/extsdcard";
		    	}else if(new File("/mnt/sdcard/external_sd").exists()){
		    		getrootpath = "/mnt/sdcard/external_sd";
		    	}else if(new File("/mnt/external_sd").exists()){
		    		getrootpath = "/mnt/external_sd";
		    	}else if(new File("/mnt/media_rw/sdcard1").exists()){
		    		getrootpath = "/mnt/media_rw/sdcard1";
		    	}else if(new File("/removable/microsd").exists()){
		    		getrootpath = "/removable/microsd";
		    	}else if(new File("/mnt/emmc").exists()){
		    		getrootpath = "/mnt/emmc";
		    	}else if(new File("/storage/external_SD").exists()){
		    		getrootpath = "/storage/external_SD";
		    	}else if(new File("/storage/ext_sd").exists()){
		    		getrootpath = "/storage/ext_sd";
		    	}else if(new File("/storage/removable/sdcard1").exists()){
		    		getrootpath = "/storage/removable/sdcard1";
		    	}else if(new File("/data/sdext").exists()){
		    		getrootpath = "/data/sdext";
		    	}else if(new File("/data/sdext2").exists()){
		    		getrootpath = "/data/sdext2";
		    	}else if(new File("/data/sdext3").exists()){
		    		getrootpath = "/data/sdext3";
		    	}else if(new File("/data/sdext4").exists()){
		    		getrootpath = "/data/sdext4";
		    	}
			}

		decpath= getrootpath +"/EON";

		boolean val = false;
		File decoded = new File(decpath);
			if (!decoded.exists()) {
				try {
					if (decoded.mkdir()) {
						val = true;
						
					} else {
							val = false;
						}
				} catch (Exception e1) {
					e1.printStackTrace();
		        }
			}
		return val;
		}
	
	/**
	 * Creates EON in primary external storage; returns true only when it was absent and mkdir
	 * succeeded, so an existing folder also returns false.
	 */
	private boolean mkdirinprim(){
		boolean value=false;
		String cdir= Environment.getExternalStorageDirectory()+"/EON";
		File crdir = new File(cdir);
	
		if(!crdir.exists()){
			try {
				if (crdir.mkdir()) {
						value = true;
				} else {
						value = false;
					}
			}catch (Exception e1) {
				e1.printStackTrace();
	        }
		}
		return value;
	}
	
	/**
	 * The dialog cannot be cancelled, and Ok ends the whole process rather than only this
	 * activity.
	 */
	private void NoEnoughMemory() {												//Alert
        AlertDialog.Builder builder =new AlertDialog.Builder(SelectDemoSubject.this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("No Enough Memory!!!");
        builder.setMessage("No Enough Memory in the device...Free up some space and then try...")
       .setCancelable(false)
       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int id) {
    		   int pid = android.os.Process.myPid();
               android.os.Process.killProcess(pid);
               System.exit(0);
       }
       });
		   
	   AlertDialog alert = builder.create();
       alert.show();
	}
	
}
