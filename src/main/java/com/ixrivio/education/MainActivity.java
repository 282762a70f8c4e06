/*
 * Builds the home menu and decides whether the play button opens subscribed lessons or the demo,
 * by comparing the stored subscription end date with a network-supplied time (when online) or the
 * device clock (offline). When the "first" preference is true and the device is online, the menu
 * buttons stay disabled while three AsyncTasks run in a fixed chain, Faq then StandardDetails then
 * UserProfileVerification, each started from the previous one's onPostExecute. These tasks fill
 * the local database with FAQs, subjects and subscribed chapters, rewrite the subscription
 * preferences, and finally re-enable the buttons. Any navigation from this screen writes "first"
 * and "ProgressBar" as false, so a later onCreate skips the chain; leaving with back writes
 * "first" as true, so the next launch syncs again.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * flag mirrors the "first" preference and progress mirrors "ProgressBar"; both are static, so
	 * they are shared by every instance of this activity.
	 */
	static boolean flag,progress;
	TextView  offers, play, locate, faq, myprofile;
	SelectDemoSubject selectdemosubject;
	Typeface tf;

	/**
	 * Subs_Enddate is parsed from the stored or fetched end date, currentdate from the device
	 * clock, InternetTimeAlways from the epoch milliseconds in preferences, and
	 * CurrentInternetDate from the launching intent's extra.
	 */
	Date Subs_Enddate, currentdate,InternetTimeAlways,CurrentInternetDate;
	SharedPreferences prefs;
	String URL, Subcription, str_Yes_or_NO, MAC_ADDRESS,
			enddate, standard_str, semester_str,
			status_str, usertype;
	String customerid,password,walletamt,subsStd,subsSem, ErrorMsg;
	String[] Subsenddate;
	String credits,linkcredits,substime,Inttimealways,currentdate_;

	ConnectivityManager connec;
	Calendar cal;
	SimpleDateFormat sdf, date_format,dateformat;
	String cur_date;
	
	Handler handler;
    Runnable runnable;
	
	// FAQ Questions and Answers
	String sub_url, faq_url,Subscription_enddate;
	ConnectionDetector_Check_For_Internet cd;
	/**
	 * Filled by Faq with one question and one answer per pair found in the response; the answer
	 * count is later saved as "jsonlength".
	 */
	String[] dataJsonqn = null;
	String[] dataJsonans = null;
	
	//DataBase Object
		MySqliteHelper db;
		
		//Progress Bar
		ProgressBar progressbar_;
	String curntintdate,strcurntintdate;
	long curintdate, intedate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Play Button Details
		play = (TextView) findViewById(R.id.imageButton5);

		// Offers Button Details
		offers = (TextView) findViewById(R.id.imageButton1);

		// LocateUs Button Details
		locate = (TextView) findViewById(R.id.imageButton2);

		// FAQ Button Details
		faq = (TextView) findViewById(R.id.imageButton4);

		// MyProfile Button Details
		myprofile = (TextView) findViewById(R.id.imageButton3);
		
		// Custom font from the app assets, applied to every label whose text is set in code below.
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		
		//Progress Bar
		progressbar_=(ProgressBar)findViewById(R.id.progressBar);
       
        //check for Internet  connection.
        cd=new ConnectionDetector_Check_For_Internet(getApplicationContext());
        
        //DataBase
        db=new MySqliteHelper(this);
        
		// Static handle to the live instance, cleared again in onDestroy.
		mMain = this;

		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		// The Wi-Fi MAC address serves as this device's identity in the profile URL built below.
		String macAddre = wifiInf.getMacAddress();

		// When Wi-Fi reports no address, the Bluetooth adapter's address is used instead, and the
		// adapter is switched on first if it is off.
		if (!"".equals(macAddre) && macAddre != null) {
			MAC_ADDRESS = macAddre;

		} else {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}

			MAC_ADDRESS = mBluetoothAdapter.getAddress();
		}

		// Per-device profile endpoint read by UserProfileVerification; the device address is
		// appended as a path segment.
		URL = "http://203.0.113.10/auth/" + MAC_ADDRESS + "/";
		sub_url = "http://203.0.113.10/auth/details/getallsubjectstrimmed";
		faq_url = "http://203.0.113.10/auth/details/faqs";
	    selectdemosubject =new SelectDemoSubject(); 
	   
	    
	    //for fonts
		offers.setTypeface(tf);
		offers.setText("ઓફર");
		locate.setTypeface(tf);
		locate.setText("અમને શોધો");
		myprofile.setTypeface(tf);
		myprofile.setText("પ્રોફાઇલ");
		
		cal = Calendar.getInstance();
		
		// This pattern formats cur_date and also parses the stored End_date, so the server's end
		// date must start with the same yyyy-MM-dd HH:mm:ss shape.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		cur_date = sdf.format(cal.getTime());
		date_format=new SimpleDateFormat("dd-MM-yyyy");
		
		// Day-first format with time, used only for the "ExitTime" preference value.
		dateformat=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		currentdate_=dateformat.format(cal.getTime());
		
		Intent intent = getIntent();
		curntintdate=intent.getStringExtra("Internetime");
		// While online, the "InternetTimeAlways" preference is read as epoch milliseconds and
		// turned into the Date used for every online expiry check.
		if(isOnline()){
		Inttimealways=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("InternetTimeAlways","");
		intedate=Long.valueOf(Inttimealways);
		Calendar calint = Calendar.getInstance(); 
		try{
			calint.setTimeInMillis(intedate);  
			InternetTimeAlways=calint.getTime();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}		
		
		// An "Internetime" extra, in epoch milliseconds, takes priority for "ExitTime"; without it
		// the device's own time formatted with dateformat is stored.
		if(curntintdate!=null && curntintdate!=""){
		
		curintdate=Long.valueOf(curntintdate);	
	    Calendar calendar = Calendar.getInstance();	
	    try{
	    calendar.setTimeInMillis(curintdate);
	    CurrentInternetDate=calendar.getTime();
	    strcurntintdate=dateformat.format(calendar.getTime());
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    SharedPreferences curtime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
       SharedPreferences.Editor curtimeditor=curtime.edit();
       curtimeditor.putString("ExitTime", strcurntintdate);
       curtimeditor.commit();
		}
		else{
			SharedPreferences curtime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		       SharedPreferences.Editor curtimeditor=curtime.edit();
		       curtimeditor.putString("ExitTime", currentdate_);
		       curtimeditor.commit();
		}
		
		SharedPreferences prefs_flag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    subsStd =prefs_flag.getString("subcribe_std",null);
	    subsSem = prefs_flag.getString("subcribe_sem",null);
		// "first" defaults to true, so a fresh install runs the sync chain on its first launch.
		flag = prefs_flag.getBoolean("first", true);
		// "ProgressBar" is false after any navigation, so on a return visit the spinner is hidden
		// at once.
		progress=prefs_flag.getBoolean("ProgressBar", true);
		
		//Progress Bar
		if(!progress){
			progressbar_.setVisibility(View.INVISIBLE); 
		}
		 // Buttons stay disabled until UserProfileVerification.onPostExecute enables them; offline
		 // there is nothing to wait for, so they are enabled right away.
		 if(flag==true){
			 play.setEnabled(false);
			 offers.setEnabled(false);
			 locate.setEnabled(false);
			 faq.setEnabled(false);
			 myprofile.setEnabled(false); 
		    	//FAQ Questions and Answers
			if(isOnline())
			{
		     new Faq().execute();
	        }
			else{
				progressbar_.setVisibility(View.INVISIBLE);
				play.setEnabled(true);
				 offers.setEnabled(true);
				 locate.setEnabled(true);
				 faq.setEnabled(true);
				 myprofile.setEnabled(true);
				
			} 
		}
		 

		SharedPreferences	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Subcription = prefs.getString("subcribe_status", "");
       Subscription_enddate = prefs.getString("End_date", "");

		if (Subscription_enddate != "" && Subscription_enddate != null) {
			// Keeps only the part before the first '+', so an end date such as "yyyy-MM-dd
			// HH:mm:ss+zone" parses with sdf.
			Subsenddate = Subscription_enddate.split("\\+");
			try {
				Subs_Enddate = sdf.parse(Subsenddate[0]);
				currentdate = sdf.parse(cur_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Label choice: subscribed and not yet expired shows the standard, plus the semester
		// unless the standard is "10"; expired or unsubscribed shows the demo label. Online
		// compares the network time, offline the device time.
		if (Subcription.equals("yes")) {
			if(isOnline()){
			
			if (InternetTimeAlways.after(Subs_Enddate)) {
				play.setTypeface(tf);
				play.setText("ડેમો જોવા");
			   
			} else {
				play.setTypeface(tf);
				if (subsStd.equalsIgnoreCase("10")) {
					play.setText("ધોરણ - " + subsStd);

				} else {
					play.setText("ધોરણ - " + subsStd + " સત્ર - " + subsSem);

				}
			}
			}
			else{
				if (currentdate.after(Subs_Enddate)) {
					play.setTypeface(tf);
					play.setText("ડેમો જોવા");
				} else {
					play.setTypeface(tf);
					if (subsStd.equalsIgnoreCase("10")) {
						play.setText("ધોરણ - " + subsStd);

					} else {
						play.setText("ધોરણ - " + subsStd + " સત્ર - " + subsSem);

					}
				}
			}

		} else {
			play.setTypeface(tf);
			play.setText("ડેમો જોવા");
		}

		// Mirrors the label decision above; UserProfileVerification replaces this listener once
		// the profile has been fetched.
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Subcription.equals("yes")) {
					if(isOnline()){
					if (InternetTimeAlways.after(Subs_Enddate)) {
						demostarts();
					    

					} else {
                        subscriptionstarts();
						
					}
					}
					else{
						if (currentdate.after(Subs_Enddate)) {
							demostarts();
						    // The expiry toast appears only in the offline branch; the online
						    // expired branch opens the demo silently.
						    Toast.makeText(getApplicationContext(),"Your Subscription Period is over", Toast.LENGTH_LONG).show();
						} else {
	                        subscriptionstarts();
							
						}
						
					}

				} else {

					
					demostarts();
				}

			}
		});
		// Every navigation button writes first=false and ProgressBar=false before leaving, so
		// coming back does not rerun the sync chain.
		offers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//sharedpreferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			     SharedPreferences.Editor editor_flag=prefs.edit();
				 editor_flag.putBoolean("first", false);
				 editor_flag.putBoolean("ProgressBar", false);
				 editor_flag.commit();
				Intent intent = new Intent(MainActivity.this, OfferStandard.class);
				// Only the offers screen is opened with CLEAR_TOP, which removes activities above
				// an existing OfferStandard from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

		myprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//sharedpreferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			     SharedPreferences.Editor editor_flag=prefs.edit();
				 editor_flag.putBoolean("first", false);
				 editor_flag.putBoolean("ProgressBar", false);
				 editor_flag.commit();
				
				Intent intent = new Intent(MainActivity.this,
						Information.class);
				startActivity(intent);
			}
		});
		locate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//sharedpreferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			     SharedPreferences.Editor editor_flag=prefs.edit();
				 editor_flag.putBoolean("first", false);
				 editor_flag.putBoolean("ProgressBar", false);
				 editor_flag.commit();
				Intent intent = new Intent(MainActivity.this,
						LocateUsActivity.class);
				startActivity(intent);
			}
		});

		faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//sharedpreferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			     SharedPreferences.Editor editor_flag=prefs.edit();
				 editor_flag.putBoolean("first", false);
				 editor_flag.putBoolean("ProgressBar", false);
				 editor_flag.commit();
				Intent intent = new Intent(MainActivity.this,
						FAQ_Activity.class);
				startActivity(intent);
			}
		});

	}

	static MainActivity mMain;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this instance, so a newer instance that has already
		// registered keeps its reference.
		if (mMain == this) {
			mMain = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Opens the subscribed-content screen after marking the sync as done, in the same way the
	 * navigation buttons do.
	 */
	public void subscriptionstarts() {
		Intent intent=new Intent(this, AfterSubcriptionActivity.class);
		
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	     SharedPreferences.Editor editor_flag=prefs.edit();
		 editor_flag.putBoolean("first", false);
		 editor_flag.putBoolean("ProgressBar", false);
		 editor_flag.commit();
		 startActivity(intent);
	    }

	/**
	 * Demo counterpart of subscriptionstarts: writes the same two flags, then opens PlayDemo.
	 */
	public void demostarts() {
		Intent intent=new Intent(this, PlayDemo.class);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	SharedPreferences.Editor editor_flag=prefs.edit();
		editor_flag.putBoolean("first", false);
		editor_flag.putBoolean("ProgressBar", false);
		editor_flag.commit();
		startActivity(intent);
	}
	private void Toastme(String errorMsg) {
		Toast.makeText(getApplicationContext(), errorMsg,

		Toast.LENGTH_LONG).show();
		return;
	}

	/**
	 * True only when an active network exists and reports connecting-or-connected, available and
	 * connected; with no active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	// Play Button Enable
	public void play_Enable() {
		// Each of these enable helpers waits 5000 ms on a new thread and then enables one button.
		Thread play_main = new Thread() {
			public void run() {
				try {
					sleep(5000);
					play.setEnabled(true);
				} catch (Exception e) {

				}
			}
		};
		play_main.start();
	}

	// Offers Button Enable
	public void offers_Enable() {
		Thread offer_main = new Thread() {
			public void run() {
				try {
					sleep(5000);
					offers.setEnabled(true);
				} catch (Exception e) {

				}
			}
		};
		offer_main.start();
	}

	// Locate Button Enable
	public void locate_Enable() {
		Thread locate_main = new Thread() {
			public void run() {
				try {
					sleep(5000);
					locate.setEnabled(true);
				} catch (Exception e) {

				}
			}
		};
		locate_main.start();
	}

	// MyProfile Button Enable
	public void profile_Enable() {
		Thread profile_main = new Thread() {
			public void run() {
				try {
					sleep(5000);
					myprofile.setEnabled(true);
				} catch (Exception e) {

				}
			}
		};
		profile_main.start();
	}

	// FAQ button Enable
	public void faq_Enable() {
		Thread faq_main = new Thread() {
			public void run() {
				try {
					sleep(5000);
					faq.setEnabled(true);
				} catch (Exception e) {

				}
			}
		};
		faq_main.start();
	}
	@Override
	public void onBackPressed() {
		// "LISTPERF" defaults to true; a false value means a download is running, so back asks for
		// confirmation instead of leaving.
		boolean downloadcheck = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("LISTPERF", true);
		 if(downloadcheck==false){
			 DownloadNotComplete();
			 }
			 else
			 {
        super.onBackPressed();
       //shared preference.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor_flag=prefs.edit();
        // Setting "first" back to true makes the next launch run the full sync chain again.
        editor_flag.putBoolean("first", true);
        editor_flag.commit();
			 }
	}
	
	//Confirm message for cancel Download..
	private void DownloadNotComplete(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("Download is in Progress...");
        alert.setMessage("Download is in Progress...Do you want to cancel the download and Exit the Application");
        alert.setInverseBackgroundForced(true);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int whichButton) {
			    // Confirming leaves the activity, cancels SelectDemoSubject's download task, and
			    // resets "first" and "LISTPERF" to true so the next launch syncs and back works
			    // normally.
			    MainActivity.super.onBackPressed();
			    SelectDemoSubject.downloadtask.cancel(true);
			     SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			     SharedPreferences.Editor listedit=listprefs.edit();
			     listedit.putBoolean("first", true);
			     listedit.putBoolean("LISTPERF", true);
			     listedit.commit();

            }
        });
        // Choosing No only dismisses the dialog; the activity and the download both carry on.
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Canceled.
                
            }
        });
        alert.show();
	}
	
	
	//Error Dialog message
	public void BroadcastMessage(CharSequence msgtitle,CharSequence brmsg) {
		// Shows a light-themed dialog with the given title and message; its Ok button only
		// dismisses it.
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle(msgtitle);
		alert.setMessage(brmsg);
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				});

		alert.show();
	}
	
	//----------Read FAQ questions and answers and add to Database--------//
		public class Faq extends AsyncTask<String, String, String> {
			/**
			 * First step of the chain: the FAQ response is a flat object with keys q1, ans1, q2,
			 * ans2 and so on, so the pair count is length / 2. For example, 6 keys give 3 pairs
			 * read as q1..q3 and ans1..ans3, and each pair is written through db.addfaq.
			 */
			String yourJsonStringUrl = faq_url;
			JSONArray dataJsonArr = null;

			@Override
			protected void onPreExecute() {
				// The spinner shows for the whole chain and is hidden only when
				// UserProfileVerification finishes.
				progressbar_.setVisibility(View.VISIBLE); 
			}

			@Override
			protected String doInBackground(String... arg0) {
				try {
					JsonParser jParser = new JsonParser();
					JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
					dataJsonqn = new String[json.length() / 2];
					dataJsonans = new String[json.length() / 2];

					for (int i = 0; i < json.length() / 2; i++) {

						int po = i + 1;
						dataJsonqn[i] = json.getString("q" + po);
						dataJsonans[i] = json.getString("ans" + po);
						db.addfaq(dataJsonqn[i], dataJsonans[i]);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return "Executed";
			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				// 0 is stored when the arrays were never allocated, for example when the fetch
				// failed before the first allocation.
				editor.putInt("jsonlength", dataJsonans == null ? 0 : dataJsonans.length);
				editor.commit();

				// Starts the next step even if the FAQ fetch failed.
				new StandardDetails().execute();
			}
		}

		/**
		 * Second step: loads the subject list for every standard into the database.
		 */
		public class StandardDetails extends AsyncTask<String, String, String> {

			JSONObject dataJson = null;
			String JsonStringUrl = sub_url;

			@Override
			protected String doInBackground(String... params) {
			   if(isOnline()){
				try {
					JsonParser jParser = new JsonParser();
					JSONObject json = jParser
							.getJSONFromUrl(JsonStringUrl);
					// A single-key response is treated as an error reply; its "Error Message" is
					// kept in ErrorMsg and a wait toast is posted to the UI thread.
					if (json != null && json.length() == 1) {

						try {
							ErrorMsg = json.getString("Error Message");

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Toasts must be shown from the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Loading... Please Wait...",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
					else if (json != null && json.length() > 1) {

						// Standards are keyed "std-1" to "std-N", where N is the key count; with 3
						// keys it reads std-1, std-2 and std-3 and stores each subject under
						// standard "1", "2" or "3".
						for (int i = 1; i <= json.length(); i++) {
							dataJson = json.getJSONObject("std-" + i);
							JSONArray sub_json = dataJson
									.getJSONArray("subjects");

							for (int j = 0; j < sub_json.length(); j++) {
								JSONObject single_sub_json = sub_json
										.getJSONObject(j);
								String sub = single_sub_json
										.getString("subject");
								String sub_code = single_sub_json
										.getString("code");
								String guj_sub = single_sub_json.getString("guj");
								db.addstd(String.valueOf(i),sub,sub_code,guj_sub);
								
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
			

				}

			}
				return null;
		}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Always starts the profile step, whatever this step returned.
				new UserProfileVerification().execute();
			}
		}

		// -----------UserProfileAsync-----------//
		public class UserProfileVerification extends
				AsyncTask<String, String, String> {
			/**
			 * Third step: fetches this device's subscription profile from the address-based URL.
			 */
			String yourJsonStringUrl = URL;
			JSONArray dataJsonArr = null;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... arg0) {
				if(isOnline()){
				try {
					JsonParser jParser = new JsonParser();
					JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
					// A one-key reply carries only "status", so the other profile fields keep
					// their earlier values.
					if (json != null && json.length() == 1) {
						try {
							status_str =json.getString("status");
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (json != null && json.length() > 1) {

						

						// Any missing key throws JSONException here, and the subjects and chapters
						// below are then skipped.
						status_str =json.getString("status");
						standard_str=json.getString("standard");
						semester_str=json.getString("scheme");
						enddate = json.getString("end_date");
						credits=json.getString("credits");
						linkcredits=json.getString("link_credits");
						usertype=json.getString("user_type");
						customerid=json.getString("customer_id");
						walletamt=json.getString("wallet_amount");
						substime=json.getString("date_time");

						JSONArray jarray = new JSONArray();
						jarray=json.getJSONArray("subjects");
						
						// For each subscribed subject, every chapter is stored with that subject's
						// name and password before the subject row itself is added.
						for (int i = 0; i <jarray.length(); i++) {
							JSONObject subsjson=jarray.getJSONObject(i);
							String subscribedsubject=subsjson.getString("subject");
							String subscribedsubcode=subsjson.getString("code");
							String subscribedsubguj=subsjson.getString("guj");
							String subspaswd=subsjson.getString("password");
							
							JSONArray charray = new JSONArray();
							charray=subsjson.getJSONArray("chapters");
							
							for(int j=0;j<charray.length();j++){
								String chapter=charray.getString(j);
								db.addChapters(subscribedsubject,chapter,subspaswd);
								
							}
							db.addsubjects(subscribedsubject,subscribedsubcode,subscribedsubguj);
							
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
			
				return "Executed";
			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {
				// Re-enables all buttons, ending the disabled state set in onCreate.
				progressbar_.setVisibility(View.INVISIBLE);
				play.setEnabled(true);
				 offers.setEnabled(true);
				 locate.setEnabled(true);
				 faq.setEnabled(true);
				 myprofile.setEnabled(true);
				  
				// Only a "Subscribed" status, compared without regard to case, counts as
				// subscribed; a null status falls through to the demo branch.
				if (status_str != null && status_str.equalsIgnoreCase("Subscribed")){
					Subsenddate = enddate.split("\\+");
				    try {
						Subs_Enddate = sdf.parse(Subsenddate[0]);
						currentdate=sdf.parse(cur_date);
					} catch (ParseException e) {
						e.printStackTrace(); 
					}
					// The label uses network time only, unlike onCreate, which falls back to the
					// device clock when offline.
					if(InternetTimeAlways.after(Subs_Enddate)){
						play.setTypeface(tf);
						play.setText("ડેમો જોવા");
					}
					else{
						play.setTypeface(tf);
						// The standard is parsed as an integer; for 10 no semester is shown, for
						// any other value the scheme is appended.
						if(Integer.valueOf(standard_str)==10){
							play.setText("ધોરણ - " +standard_str);
						}
						else{
						play.setText("ધોરણ - " +standard_str+" સત્ર - " + semester_str);
						}
						
					}
				str_Yes_or_NO="yes";
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Subcription takes the value stored before this update, because the read happens
				// before the new value is written.
				Subcription =prefs.getString("subcribe_status", "");

				SharedPreferences.Editor editor = prefs.edit();
				
				// Persists the fetched profile so offline launches can make the label and play
				// decisions from preferences alone.
				editor.putString("subcribe_status", str_Yes_or_NO);
				editor.putString("subcribe_std",standard_str);
				editor.putString("subcribe_sem",semester_str);
				editor.putString("End_date",enddate);
				editor.putString("credits_",credits);
				editor.putString("link_credits",linkcredits);
				editor.putString("Userid_",customerid);
				editor.putString("wallet_amount", walletamt);
				editor.putString("user_type", usertype);
				editor.putString("date_time",substime);
				editor.commit();
				
				// Replaces the listener set in onCreate; from now on play chooses between demo and
				// subscription by network time alone.
				play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 
						if(InternetTimeAlways.after(Subs_Enddate)){
							demostarts();
							
						}
						else{ 
							subscriptionstarts();
						}

					}
				});
			}
			
				else{
					// Any status other than "Subscribed" clears the subscription keys; passing
					// null to putString removes the key, so later reads get their defaults.
					str_Yes_or_NO="no";
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("subcribe_status",null);
					editor.putString("subcribe_std",null);
					editor.putString("subcribe_sem",null);
					editor.putString("subcribe_pass",null);
					editor.putString("End_date",null);
					editor.commit();
					
						play.setTypeface(tf);
						play.setText("ડેમો જોવા");
						// Play now always opens the demo until a later sync finds a subscription.
						play.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								demostarts();

							}
						});
					
					
				}
			}

	}

}
