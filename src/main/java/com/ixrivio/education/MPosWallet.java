/*
 * Wallet menu screen: onCreate binds the tiles, sets their labels in a font loaded from assets,
 * and wires each tile, the back and home icons and the back key to start another activity and
 * finish this one. A refund tile is shown only while the current time is within 24 hours of the
 * "date_time" value saved in default shared preferences. Tapping it opens addReason, which builds
 * refUrl from the saved "Userid_" and the typed reason and then runs CancelSubscription off the
 * main thread. Its onPostExecute hides the progress bar and calls retResponse or errResponse,
 * depending on whether the reply carried a "status" key.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

public class MPosWallet extends Activity{
	
	/**
	 * Saved purchase timestamp read from preferences; when nothing was stored it stays null and
	 * the refund tile stays hidden.
	 */
	String cDate;
	/**
	 * Parser for cDate; its pattern must match how "date_time" was saved, otherwise parsing throws
	 * and the refund tile stays hidden.
	 */
	SimpleDateFormat format;
	Calendar cal;
	/**
	 * curdate is the parsed saved time, plus24 is that time moved on by 24 hours, and curtime is
	 * the moment onCreate ran.
	 */
	Date curdate,curtime,plus24;
	ProgressBar mProgress;
	/**
	 * refUrl is written by addReason and read once when a CancelSubscription is constructed, so it
	 * must be set before each new task is created.
	 */
	String userid,refUrl;
	Calendar calendar ; 
	Date curcaltime;
	Typeface tf;
	
	TextView heading,txttrans, txtcoupon, txtsendrecharge, txtcredits, txtgetrecharge, txreturn;
	ImageView back, home;
	LinearLayout mytransaction, coupon, sendrecharge, creditsEarned, getRecharge, refund;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mpos_wallet);
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf"); 
		
		mytransaction = (LinearLayout)findViewById(R.id.mytrans);
		heading = (TextView)findViewById(R.id.headingtextview);
		coupon = (LinearLayout)findViewById(R.id.Coupon);
		sendrecharge = (LinearLayout)findViewById(R.id.sendrecharge);
		creditsEarned = (LinearLayout)findViewById(R.id.creditsearned);
		getRecharge = (LinearLayout)findViewById(R.id.getRecharge);
		refund = (LinearLayout)findViewById(R.id.linearrefund);

		txttrans = (TextView)findViewById(R.id.textView1);
		txtcoupon = (TextView)findViewById(R.id.textView2);
		txtsendrecharge = (TextView)findViewById(R.id.textView3);
		txtcredits = (TextView)findViewById(R.id.textView4);
		txtgetrecharge = (TextView)findViewById(R.id.textView5);
		txreturn = (TextView)findViewById(R.id.textView6);
		back = (ImageView)findViewById(R.id.imageView1);
		home = (ImageView)findViewById(R.id.imageView4);
		
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);	
		// Hidden until a cancellation request is sent; onPostExecute hides it again.
		mProgress.setVisibility(View.INVISIBLE);
		
		// Hidden by default, and made visible below only when a saved time parses and is less than
		// 24 hours old, so a missing or malformed value keeps it hidden.
		refund.setVisibility(View.INVISIBLE);
		
		 format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		 cal = new GregorianCalendar();	
		 calendar = Calendar.getInstance();
		 
	
		
		heading.setTypeface(tf);
		heading.setText("EON વોલેટ");
		txttrans.setTypeface(tf);
		txttrans.setText("વ્યવહાર");
		txtcoupon.setTypeface(tf);
		txtcoupon.setText("કુપન");
		txtsendrecharge.setTypeface(tf);
		txtsendrecharge.setText("રિચાર્જ  આપો");
		txtcredits.setTypeface(tf);
		txtcredits.setText("જમાં ક્રેડીટ");
		txtgetrecharge.setTypeface(tf);
		txtgetrecharge.setText("રિચાર્જ મેળવો");

		
		
	//-----------  Checking refund buy button --------------------------/
			
			SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			cDate = sPrefs.getString("date_time", null);
			userid = sPrefs.getString("Userid_", null);
			
			if (cDate != null){
				try {
					curdate = format.parse(cDate);
					cal.setTime(curdate);	
					
		            // Adding 24 to HOUR_OF_DAY rolls over into the next day, so a saved time of
		            // 09:30 gives a cutoff of 09:30 the following day.
		            cal.add(Calendar.HOUR_OF_DAY, 24);
		            plus24 = cal.getTime();

		      		// calendar was created earlier in onCreate, so this is the time the screen
		      		// opened, not the time of a later tap.
		      		curtime = calendar.getTime();
		      		txreturn.setTypeface(tf);
					txreturn.setText("પરત કરો ");
		      	  
		      		// The check is strictly before: at exactly the cutoff or later, the tile is
		      		// hidden and gets no click listener.
		      		if(curtime.before(plus24)){ // to show return button
		      			refund.setVisibility(View.VISIBLE);
		      			refund.setOnClickListener(new View.OnClickListener() {
		      				
		      				@Override
		      				public void onClick(View v) {

		      						addReason();
		      					
		      					}
		      				});
		      		
		      		}else{ 
		      			refund.setVisibility(View.INVISIBLE);
		      		}	
					} catch (ParseException e) {
						// On a parse failure the tile keeps the INVISIBLE state set earlier.
						e.printStackTrace();
					}
			}

			
		// The navigation listeners below each use FLAG_ACTIVITY_CLEAR_TOP and then finish this
		// screen, so the wallet does not stay on the back stack.
		back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MPosWallet.this,
									Information.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

					Intent intent = new Intent(
							MPosWallet.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		
		mytransaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MPosWallet.this, MyTransactions.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MPosWallet.this, RechargeEONWallet.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		sendrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MPosWallet.this, SendRecharge.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		creditsEarned.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MPosWallet.this, EncashCredits.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		getRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MPosWallet.this, GetRecharge.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Works like the back icon: the hardware back key goes to Information instead of simply
	 * popping this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(
				MPosWallet.this,
				Information.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	//=-----------------------------------------ON return Button --------------------------------------------------
	
		public void addReason(){
			
			// The dialog cannot be dismissed by touching outside it; only its Yes button can send
			// the cancellation request.
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle("Really want to Cancel the subscription?");
			alert.setMessage("Please enter the reason for the cancellation of subcription (Max Char. 240).");
			alert.setCancelable(false);
			
			final EditText input = new EditText(this);
			// LengthFilter stops input at 240 characters, the same limit given in the message and
			// checked below.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(240) });
			alert.setView(input);
			
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						 // The reason is trimmed, so a reason made only of spaces counts as empty.
						 String  userInput = input.getText().toString().trim();
						 if(userInput != null && !userInput.isEmpty() && userInput.length() <= 240)
						 {
							 // the reason is a path segment, so it is encoded
							 refUrl = "http://203.0.113.10/auth/requestreturn/"+userid+"/"+Uri.encode(userInput);
					            // The task is created after refUrl is assigned because its url
					            // field copies refUrl at construction; the progress bar is brought
					            // in front of the tiles while the task runs.
					            new CancelSubscription().execute();
					            mProgress.bringToFront();
					            mProgress.setVisibility(View.VISIBLE);
						 }else if (userInput == null || userInput.isEmpty() ){
							 // An empty reason still sends the request, with a fixed text in place
							 // of the reason.
							 refUrl = "http://203.0.113.10/auth/requestreturn/"+userid+"/"+Uri.encode("No Response");
					            new CancelSubscription().execute();
					            mProgress.bringToFront();
					            mProgress.setVisibility(View.VISIBLE);
						 }
					}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  // Canceled.
					}
			});		

			alert.show();

		}
			
	/**
	 * Fetches refUrl as JSON on a background thread and reports the outcome on the UI thread; the
	 * execute arguments are not used.
	 */
	public class CancelSubscription extends AsyncTask<String, String, String> {
			   /**
			    * Copy of refUrl taken when the task is constructed, so later changes to refUrl do
			    * not affect a task already created.
			    */
			   String url = refUrl;
			   String status,errorMsg;
			
			@Override
			  protected String doInBackground(String... urlList) {
				
				try {
					JsonParser jparser = new JsonParser();
					JSONObject json = jparser.getJSONFromUrl(url);
					
					
					// Only one key is read: "status" wins if both keys are present, and its value
					// is stored whatever it says.
					if(json.has("status")) {
						status = json.getString("status");
					}
					else if(json.has("Error Message")) {
						errorMsg = json.getString("Error Message");
					}
				} catch ( Exception e) {
					// Any exception leaves status and errorMsg unset, so onPostExecute shows the
					// generic retry text.
					e.printStackTrace();
				}
				
				// The return value is unused; the outcome reaches onPostExecute through status and
				// errorMsg instead.
				return null;
				
			
			  }

			 /* (non-Javadoc)
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			  @Override
			  protected void onPostExecute(String result) {
			   
				super.onPostExecute(result);
				mProgress.setVisibility(View.INVISIBLE);
				// Success means a "status" key arrived; the refund tile is then disabled so it
				// cannot be pressed again.
				if(status != null){
					retResponse("Thank You!", "Thank you for sharing your view with us. Our representative will contact you shortly.");
					refund.setEnabled(false);
				}
				else {
					// Falls back to a generic retry text when the server sent no "Error Message".
					errResponse("Oops!", errorMsg != null ? errorMsg : "Please try again.");
				}
				
			  }
			}
		/**
		 * Success dialog whose only button restarts from SplashScreen and closes this screen.
		 */
		public void retResponse(String title,String message){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle(title);
			alert.setMessage(message);
			alert.setCancelable(false);
			
			alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(
								MPosWallet.this,
								SplashScreen.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
			});
		
			alert.show();
		}
		/**
		 * Error dialog whose button only dismisses it, which leaves the refund tile usable for
		 * another try.
		 */
		public void errResponse(String title,String message){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle(title);
			alert.setMessage(message);
			alert.setCancelable(false);
			
			alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
			});
		
			alert.show();
		}	
}
