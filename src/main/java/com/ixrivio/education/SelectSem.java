/*
 * Shows the subscription offer for one standard. It fetches each semester's price, date window,
 * message and subject list from a server, then picks which semester to show by comparing the time
 * the screen opened against each window. The subscribe button then leads either to a re-subscribe
 * dialog or to PaySubscription. onCreate binds the views, reads stored times and starts
 * SubjectDetails, whose onPostExecute fills the fields that the click handlers read, so those
 * handlers exist only after a successful fetch. The activity, the task and the listeners all share
 * state through fields, and each semester tap rebinds the subscribe listener to that semester's
 * values.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSem extends Activity{
	TextView tv, tv1, tv2, tv3, tv4, std, heading, selected_standard, subscription_subject, subscription_period, subscription_cost, subscription_message, semister_one, semister_two,sem_1_Message, sem_2_Message, Sem_1_Subjects, Sem_2_Subjects, sem_1_cost, sem_2_cost, sem_1_SubcriptionPeriod, sem_2_SubcriptionPeriod, semester_1_headingBarText, semester_2_headingBarText;
	String sem1_message, sem2_message, select_semister, Subcription, subs_cost, Subscribedstd, Subscribedsem, sem_1_cost_str, sem_2_cost_str, startdate1, startdate2, enddate1, enddate2, sem_1_SubcriptionPeriod_str, sem_2_SubcriptionPeriod_str, sem_1_Message_str, sem_2_Message_str, Sem_1_Subjects_str, Sem_2_Subjects_str, semone_gujarati, semtwo_gujarati, semester1 = "1", semester2 = "2";
	
	LinearLayout linear_semister;
	/**
	 * Parsed times compared by the click handlers: the stored subscription end, the stored network
	 * time, the moment the screen opened, and the start and end of each semester window.
	 */
	Date Subs_Enddate , InternetTimeAlways,currentdate, sem1_startdate, sem1_enddate, sem2_startdate, sem2_enddate;
	Button subscribe, subscribeone, subscribetwo;
	
	ImageView home, back;
	Typeface tf;
	ProgressBar mProgress;	
	String URL, ErrorMsg, stdpoisition, selected_std, cur_date, Subscription_enddate, Inttimealways,start_date_sem1, end_date_sem1, start_date_sem2, end_date_sem2;
	SimpleDateFormat date_format,sdf;
	/**
	 * Results of splitting raw date strings on '+'; only element 0, the text before the first '+',
	 * is ever parsed.
	 */
	String[] Subsenddate, sem1_start_date, sem1_end_date, sem2_start_date, sem2_end_date;
	Calendar c;
	ConnectionDetector_Check_For_Internet cd;
	long intedate;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sem);
		// Standard picked on the previous screen; later code calls length() and equalsIgnoreCase
		// on it without a null check, so the extra must be present.
		stdpoisition = getIntent().getStringExtra("stdposition");
		heading = (TextView) findViewById(R.id.HeadingText);
		semister_one = (TextView) findViewById(R.id.semister_one);
		semister_two = (TextView) findViewById(R.id.semister_two);
		subscription_subject = (TextView) findViewById(R.id.subdet);
		subscription_period = (TextView) findViewById(R.id.subsperiod);
		subscription_cost = (TextView) findViewById(R.id.cost);
		subscription_message = (TextView) findViewById(R.id.message);
		subscribe = (Button) findViewById(R.id.subscribe);
		linear_semister = (LinearLayout) findViewById(R.id.semister_id);
		selected_standard = (TextView) findViewById(R.id.selected_std);
		tv = (TextView) findViewById(R.id.textView1);
		tv1 = (TextView) findViewById(R.id.textView5);
		tv2 = (TextView) findViewById(R.id.textView7);
		tv3 = (TextView) findViewById(R.id.textView9);
		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		
		// While a network is up, the stored InternetTimeAlways value is read as epoch milliseconds
		// and turned into a Date. The handlers use that Date instead of the device clock for the
		// expiry check when online. Long.valueOf sits outside the try, so the preference must hold
		// a decimal number whenever this branch runs.
		if (isOnline()) {
			SharedPreferences preferences_Alarm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Inttimealways = preferences_Alarm.getString("InternetTimeAlways","");
			intedate = Long.valueOf(Inttimealways);
			Calendar calint = Calendar.getInstance();
			try{
				calint.setTimeInMillis(intedate);
				InternetTimeAlways = calint.getTime();
			}
			catch (Exception t) {
				t.printStackTrace();				
			}
			
		}
		home = (ImageView) findViewById(R.id.imageView4);
		back = (ImageView) findViewById(R.id.imageView1);
		
		//creating typeface
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		heading.setTypeface(tf);
		heading.setText("ઓફર");		
		semister_one.setTypeface(tf);
		semister_one.setText("સત્ર-1");	
		semister_two.setTypeface(tf);
		semister_two.setText("સત્ર-2");			
		tv.setTypeface(tf);
		tv.setText("ઉપલબ્ધ વિષયો");
		tv1.setTypeface(tf);
		tv1.setText("લવાજમ");
		tv2.setTypeface(tf);
		tv2.setText("કિંમત");
		tv3.setTypeface(tf);
		tv3.setText("સંદેશ");
		subscription_subject.setTypeface(tf);
		subscription_period.setTypeface(tf);
		subscription_cost.setTypeface(tf);
		subscription_message.setTypeface(tf);			
		subscribe.setTypeface(tf);
		subscribe.setText("લવાજમ ભરો");
			
	
		// The opening time is formatted with the same pattern used for server dates and reparsed
		// in onPostExecute. Comparisons therefore use second precision and the moment the screen
		// was created, not the moment of a tap.
		c = Calendar.getInstance(); 
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.getDefault());		
		cur_date = sdf.format(c.getTime());
		// Display pattern for the period text, e.g. day-month-year with dashes.
		date_format = new SimpleDateFormat("dd-MM-yyyy"); 
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Subscription_enddate = prefs.getString("End_date","");
		// End_date holds date text that may be followed by '+' and more; only the part before the
		// first '+' is parsed. If that part does not match yyyy-MM-dd HH:mm:ss, Subs_Enddate stays
		// null.
		if(Subscription_enddate != "" && Subscription_enddate !=null){
			Subsenddate = Subscription_enddate.split("\\+");
		       try {
		            Subs_Enddate = sdf.parse(Subsenddate[0]);
		      	  
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
		}
		
		
		// Pads single-character standards for display only, e.g. "9" becomes "09" while "12" is
		// kept as is.
		if(stdpoisition.length() == 1){
        	selected_std = "0"+stdpoisition;
        }
        else{
        	selected_std = stdpoisition;
        }
		
		selected_standard.setText(selected_std);
		
		// The endpoint is built from the unpadded value, so standard 9 requests ".../9/", not
		// ".../09/".
		URL = "http://203.0.113.10/auth/details/"+stdpoisition+"/";

		
		//checking internet
		cd = new ConnectionDetector_Check_For_Internet(getApplicationContext());
		// The fetch starts only when connected; otherwise just the alert shows, and the offer
		// fields and semester listeners are never filled.
		if (!cd.isConnectingToInternet()) {
			ConnectInternet_Alert();
		} else {
			mProgress.bringToFront();
			mProgress.setVisibility(View.VISIBLE);
			new SubjectDetails().execute();
		}
		
		// Standard 10 has a single offer, so the semester tabs are hidden; onPostExecute binds it
		// as semester "0".
		if (stdpoisition.equalsIgnoreCase("10")) {
			linear_semister.setVisibility(View.GONE);
		} else {
			linear_semister.setVisibility(View.VISIBLE);
		}
		
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myintent = new Intent(SelectSem.this, OfferStandard.class);
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
				finish();
			}
		});
		
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SelectSem.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(intent);
				finish();
			}
		});
	}

	private void Toastme(String errorMsg) {
		Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks whether to pay again while a subscription is still active. OK opens PaySubscription
	 * with whichever semester and cost were selected last. The dialog cannot be cancelled by
	 * touching outside, so only one of its two buttons closes it.
	 */
	private void alreadySubscribed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		 builder.setTitle("Subscribed");
		 builder.setMessage("This device is subscribed for Std: "+Subscribedstd+" Sem- "+Subscribedsem+". Do you wish to re-subscribe?")
		 		.setCancelable(false)
		 		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int id) {  
		 				Intent intent = new Intent(SelectSem.this, PaySubscription.class);
		 				intent.putExtra("stdposition", stdpoisition);
		 				intent.putExtra("sem", select_semister);
		 				intent.putExtra("cost", subs_cost);
		 				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
		 				startActivity(intent);
		 				finish();
		 				
		 		    }
		 		})
		 		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int id) {
		 			}
		 		});
		 AlertDialog alert = builder.create();
		 alert.show();
	}

	/**
	 * True only when an active network exists and reports itself available and connected; the
	 * isConnectedOrConnecting test alone would also accept a network that is still connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	private void ConnectInternet_Alert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);		
		alert.setTitle("Connect to the Internet");
		alert.setMessage("No Internet Connection...Please Connect to the Internet and Proceed...");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity; the intent then returns to OfferStandard, clearing any
		// activities above it.
		super.onBackPressed();
		Intent myintent = new Intent(this, OfferStandard.class);
		myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myintent);
		finish();
	}
	
	/**
	 * Loads both semesters' offer data off the main thread and fills the shared fields;
	 * onPostExecute then decides what to show and binds the buttons.
	 */
	public class SubjectDetails extends AsyncTask<String, String, String>

	{
	
		/**
		 * Captures URL when the task object is created, so onCreate must set URL before calling
		 * new SubjectDetails().
		 */
		String yourJsonStringUrl = URL;
		JSONObject dataJsonsem1 = null ,dataJsonsem2 = null ;
		
		
		protected void onPreExecute() {
	
		}
		@Override
		protected String doInBackground(String... arg0) {
	
			try {
	
				JsonParser jParser = new JsonParser();
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				// A reply with exactly one key is treated as an error object carrying "Error
				// Message"; any other size must contain both "sem1" and "sem2".
				if (json.length() != 1) {
					dataJsonsem1 = json.getJSONObject("sem1");
					sem_1_cost_str = dataJsonsem1.getString("price");
					startdate1 = dataJsonsem1.getString("start_date");
					enddate1 = dataJsonsem1.getString("end_date");
					sem1_message = dataJsonsem1.getString("message");
					
					JSONArray sem1_subjects = dataJsonsem1.getJSONArray("subjects");
					Sem_1_Subjects_str = "";
					// Joins the "guj" name of each subject with newlines and no trailing newline,
					// e.g. three subjects A, B, C give "A\nB\nC"; an empty array leaves "".
					for (int i = 0; i < sem1_subjects.length(); i++) {
						JSONObject single_sem1_sub_json = sem1_subjects.getJSONObject(i);	
						
						if(i == (sem1_subjects.length() - 1)){
							Sem_1_Subjects_str = Sem_1_Subjects_str + single_sem1_sub_json.getString("guj");
						} 
						else {
							Sem_1_Subjects_str = Sem_1_Subjects_str + single_sem1_sub_json.getString("guj") + "\n";
						}			
				
					}					
											
					dataJsonsem2 = json.getJSONObject("sem2");
					sem_2_cost_str = dataJsonsem2.getString("price");
					startdate2 = dataJsonsem2.getString("start_date");
					enddate2 = dataJsonsem2.getString("end_date");
					sem2_message = dataJsonsem2.getString("message");
					
					JSONArray sem2_subjects = dataJsonsem2.getJSONArray("subjects");
					Sem_2_Subjects_str = "";
					for (int i = 0; i < sem2_subjects.length(); i++) {
						JSONObject single_sem2_sub_json = sem2_subjects.getJSONObject(i);						
						
						if(i == (sem2_subjects.length() - 1)){
							Sem_2_Subjects_str = Sem_2_Subjects_str + single_sem2_sub_json.getString("guj");
						} 
						else {
							Sem_2_Subjects_str = Sem_2_Subjects_str + single_sem2_sub_json.getString("guj") + "\n";
						}	
					}
				} else {
					// A missing key leaves ErrorMsg unchanged, but the finally block still posts
					// the toast. Posting is needed because this code runs on a worker thread and
					// Toast must be shown on the UI thread.
					try {
						ErrorMsg = json.getString("Error Message");						
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						runOnUiThread(new Runnable() {
							public void run() {
								Toastme(ErrorMsg);
							}
						});
					}
				}
			 
			} catch (Exception e) {
					// Network and JSON failures end up here and are only logged. Fields set before
					// the failure keep their values, which is why onPostExecute checks both start
					// dates before using anything.
					e.printStackTrace();
			}
			
	
			// The result string is ignored; onPostExecute works only from the fields.
			return "Executed";
		}
	
		protected void onPostExecute(String strFromDoInBg) {
			mProgress.setVisibility(View.INVISIBLE);	
			// If either start date is missing (error reply or failed fetch), the screen stays
			// without offer details or listeners.
			if (startdate1 == null || startdate2 == null) return;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Subscription state saved elsewhere: "Yes" marks an active purchase, and the std and
			// sem values appear in the re-subscribe dialog.
			Subcription = prefs.getString("subcribe_status","");
			Subscribedstd = prefs.getString("subcribe_std", "");
			Subscribedsem = prefs.getString("subcribe_sem", "");	
			 
			 sem1_start_date = startdate1.split("\\+");
		     sem1_end_date = enddate1.split("\\+");
		     
		     sem2_start_date = startdate2.split("\\+");
		     sem2_end_date = enddate2.split("\\+");
		     
		     try {
		    	//sem 1
		    	sem1_startdate = sdf.parse(sem1_start_date[0]);
		    	start_date_sem1 = date_format.format(sem1_startdate);
		    	sem1_enddate = sdf.parse(sem1_end_date[0]);
		    	end_date_sem1 = date_format.format(sem1_enddate);
		    	 
		    	 
		    	// sem 2
		    	sem2_startdate = sdf.parse(sem2_start_date[0]);
		    	start_date_sem2 = date_format.format(sem2_startdate);
		    	sem2_enddate = sdf.parse(sem2_end_date[0]);
		    	end_date_sem2 = date_format.format(sem2_enddate);
		    	 
		    	currentdate = sdf.parse(cur_date);
		    	// after and before are strict, so a screen opened exactly at a window's start or
		    	// end counts as outside that window.
		    	if ((currentdate.after(sem1_startdate) && (currentdate.before(sem1_enddate)))) {
		    		
			    		subscription_subject.setText(Sem_1_Subjects_str);
						subscription_period.setText(start_date_sem1 + " To " + end_date_sem1);
						subscription_cost.setText(sem_1_cost_str);
						subscription_message.setText(sem1_message);
						
						select_semister = "1";
						subs_cost = sem_1_cost_str;
						
						// When already subscribed, the dialog appears only if the end date is
						// still ahead, judged by network time when online and by opening time when
						// offline. If the subscription has ended, the tap does nothing; if not
						// subscribed, it goes straight to payment.
						subscribe.setOnClickListener(new OnClickListener() {
		
							public void onClick(View v) {
								if (Subcription.equalsIgnoreCase("Yes")) {
									if(isOnline()){
										if(InternetTimeAlways.before(Subs_Enddate)){
											alreadySubscribed();
										}									
									}
									else{
										if(currentdate.before(Subs_Enddate)){
											alreadySubscribed();
										}
									}
									
					
								} else {
									 Intent intent = new Intent(SelectSem.this, PaySubscription.class);
									 intent.putExtra("stdposition", stdpoisition);
									 intent.putExtra("sem", select_semister);
									 intent.putExtra("cost", subs_cost);
									 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
									 startActivity(intent);
									 finish();
								}
							}
						});
				}   
		    	else{
		    		// Outside semester 1's window, semester 2 is offered if the opening time falls
		    		// inside its own window; its handler applies the same subscription rules.
		    		if ((currentdate.after(sem2_startdate) && (currentdate.before(sem2_enddate)))) {
		    			 subscription_subject.setText(Sem_2_Subjects_str);
						 subscription_period.setText(start_date_sem2 + " To " + end_date_sem2);
						 subscription_cost.setText(sem_2_cost_str);
						 subscription_message.setText(sem2_message);
										
						 select_semister = "2";
						 subs_cost = sem_2_cost_str;
									
						 subscribe.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								if (Subcription.equalsIgnoreCase("Yes")) {
									if(isOnline()){
										if(InternetTimeAlways.before(Subs_Enddate)){
											alreadySubscribed();
										}									
									}
									else{
										if(currentdate.before(Subs_Enddate)){
											alreadySubscribed();
										}
									}						
								} else {
									Intent intent = new Intent(SelectSem.this,PaySubscription.class);
									intent.putExtra("stdposition", stdpoisition);
									intent.putExtra("sem", select_semister);
									intent.putExtra("cost", subs_cost);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
									startActivity(intent);
									finish();
								}
							}
						});
		    		}
		    		else{
		    			// Inside neither window, semester 1's details are still shown, but the
		    			// button only reports that the period has not started.
		    			subscription_subject.setText(Sem_1_Subjects_str);
						subscription_period.setText(start_date_sem1 + " To " + end_date_sem1);
						subscription_cost.setText(sem_1_cost_str);
						subscription_message.setText(sem1_message);
						
						select_semister = "1";
						subs_cost = sem_1_cost_str;
						
						subscribe.setOnClickListener(new OnClickListener() {	
							public void onClick(View v) {
								Toast.makeText(getApplicationContext(), "Subscription period has not started." ,Toast.LENGTH_LONG).show();
							}
						});
		    		}
		    	}
		    } catch (ParseException e) {
		    	e.printStackTrace();
		    }
		     // Runs after the choice above and replaces its fields and listener for standard 10,
		     // using semester 1 data under semester code "0". The window check moves inside the
		     // click handler.
		     if (stdpoisition.equalsIgnoreCase("10")) {
					
				
					try{
						sem1_startdate = sdf.parse(sem1_start_date[0]);
						start_date_sem1 = date_format.format(sem1_startdate);
						sem1_enddate = sdf.parse(sem1_end_date[0]);
						end_date_sem1 = date_format.format(sem1_enddate);									
						
						currentdate = sdf.parse(cur_date);
											
						subscription_subject.setText(Sem_1_Subjects_str);
						subscription_period.setText(start_date_sem1+" To "+end_date_sem1);
						subscription_cost.setText(sem_1_cost_str);
						subscription_message.setText(sem1_message);
						
						select_semister = "0";
						subs_cost = sem_1_cost_str;
						
						subscribe.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {		
	
								// Because currentdate is the opening time, a window that opens
								// while the screen stays visible is still reported as not started.
								if ((currentdate.after(sem1_startdate) && (currentdate.before(sem1_enddate)))) {
									if (Subcription.equalsIgnoreCase("Yes")) {
										if(isOnline()){
											if(InternetTimeAlways.before(Subs_Enddate)){
												alreadySubscribed();
											}									
										}
										else{
											if(currentdate.before(Subs_Enddate)){
												alreadySubscribed();
											}
										}						
									} else {
										Intent intent = new Intent(SelectSem.this,PaySubscription.class);
										intent.putExtra("stdposition", stdpoisition);
										intent.putExtra("sem", select_semister);
										intent.putExtra("cost", subs_cost);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
										startActivity(intent);
										finish();
									}
								}
								else{
									Toast.makeText(getApplicationContext(), "Subscription period has not started." ,Toast.LENGTH_LONG).show();
								}
								
							}
						});		
					}catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
		     	// Tapping a semester tab shows that semester's data and rebinds subscribe, so the
		     	// last tab tapped decides the values passed to PaySubscription and the
		     	// re-subscribe dialog.
		     	semister_one.setOnClickListener(new OnClickListener() {
		
					public void onClick(View v) {
						subscription_subject.setText(Sem_1_Subjects_str);
						subscription_period.setText(start_date_sem1 + " To " + end_date_sem1);
						subscription_cost.setText(sem_1_cost_str);
						subscription_message.setText(sem1_message);
						
						select_semister = "1";
						subs_cost = sem_1_cost_str;						
						
						subscribe.setOnClickListener(new OnClickListener() {
		
							public void onClick(View v) {
		
								// Checked at tap time against the fixed opening time, so choosing
								// a semester outside its window only produces the not-started
								// message.
								if ((currentdate.after(sem1_startdate) && (currentdate.before(sem1_enddate)))) {
									if (Subcription.equalsIgnoreCase("Yes")) {
										if(isOnline()){
											if(InternetTimeAlways.before(Subs_Enddate)){
												alreadySubscribed();
											}									
										}
										else{
											if(currentdate.before(Subs_Enddate)){
												alreadySubscribed();
											}
										}					
					
									} else {
										Intent intent = new Intent(SelectSem.this,PaySubscription.class);
										intent.putExtra("stdposition", stdpoisition);
										intent.putExtra("sem", select_semister);
										intent.putExtra("cost", subs_cost);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
										startActivity(intent);
										finish();
									}
								}
								else{
									Toast.makeText(getApplicationContext(), "Subscription period has not started." ,Toast.LENGTH_LONG).show();
								}
							}
						});
		
					}
				});
		     	
		     	// Mirrors the semester 1 tab using the semester 2 fields and code "2".
		     	semister_two.setOnClickListener(new OnClickListener() {
		
					public void onClick(View v) {
						subscription_subject.setText(Sem_2_Subjects_str);
						subscription_period.setText(start_date_sem2 + " To " + end_date_sem2);
						subscription_cost.setText(sem_2_cost_str);
						subscription_message.setText(sem2_message);
										
						select_semister = "2";
						subs_cost = sem_2_cost_str;
						
						subscribe.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								
								if ((currentdate.after(sem2_startdate) && (currentdate.before(sem2_enddate)))) {
									if (Subcription.equalsIgnoreCase("Yes")) {
										if(isOnline()){
											if(InternetTimeAlways.before(Subs_Enddate)){
												alreadySubscribed();
											}									
										}
										else{
											if(currentdate.before(Subs_Enddate)){
												alreadySubscribed();
											}
										}					
						
									} else {
										Intent intent = new Intent(SelectSem.this,PaySubscription.class);
										intent.putExtra("stdposition", stdpoisition);
										intent.putExtra("sem", select_semister);
										intent.putExtra("cost", subs_cost);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
										startActivity(intent);
										finish();
									}
								}
								else{
									Toast.makeText(getApplicationContext(), "Subscription period has not started." ,Toast.LENGTH_LONG).show();
								}
							}
						});
		
					}
				});
		}
	}
}
