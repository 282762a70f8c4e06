/*
 * Shows the wallet menu, whose tiles open the transaction, coupon and recharge screens, and offers
 * a refund tile only within 24 hours of the date_time saved in default preferences. Pressing that
 * tile runs addReason, which asks for a reason, stores the request address in refUrl and starts
 * CancelSubscription. That task captures refUrl when it is created, fetches JSON off the main
 * thread, and onPostExecute then picks retResponse or errResponse. The back icon and the system
 * back key lead to Information, the home icon to MainActivity, each with CLEAR_TOP and finish.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

public class CustomerWallet extends Activity
{
	ImageView back,home;
	LinearLayout transaction,coupon,getrecharge,refund;
	TextView heading,txttrans,txtcoupon,txtgetrecharge,txreturn;
	Typeface tf;
	
	Date curdate,curcaltime,plus24,curtime;
	SimpleDateFormat format;
	Calendar calendar,cal;
	/**
	 * cDate is the saved date_time text and userid the saved Userid_; either is null when that
	 * preference was never written, and userid goes into the refund URL as it is.
	 */
	String cDate,userid;
	String refUrl;
	ProgressBar mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_wallet);

		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		transaction = (LinearLayout) findViewById(R.id.mytrans);
		coupon = (LinearLayout) findViewById(R.id.couponlinear);
		refund = (LinearLayout) findViewById(R.id.linearrefund);
		getrecharge = (LinearLayout) findViewById(R.id.getrecharge);
		heading = (TextView)findViewById(R.id.headingtextview);
		txttrans = (TextView)findViewById(R.id.textView1);
		txtcoupon = (TextView)findViewById(R.id.textView2);
		txtgetrecharge = (TextView)findViewById(R.id.textView3);
		txreturn = (TextView)findViewById(R.id.textView4);
		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView4);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		mProgress.setVisibility(View.INVISIBLE);
		// The refund tile starts hidden and becomes visible only when the 24-hour check below
		// succeeds.
		refund.setVisibility(View.INVISIBLE);
		
		// Text not in this pattern makes parse throw ParseException, which is caught below, so the
		// refund tile simply stays hidden.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		cal = new GregorianCalendar();
		calendar = Calendar.getInstance();

		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		cDate = sPrefs.getString("date_time", null);
		userid = sPrefs.getString("Userid_", null);
				
		// The refund option is offered only within 24 hours of the stored date_time.
		if(cDate != null)
		{
			try
			{
				curdate = format.parse(cDate);
				cal.setTime(curdate);
				// Example: a saved time of 09:30 gives a deadline of 09:30 the next day; at 09:29
				// that day before() is true and the tile is shown, and from 09:30 on it is not.
				cal.add(Calendar.HOUR_OF_DAY, 24);
				plus24 = cal.getTime();
				curtime = calendar.getTime();
				
				txreturn.setTypeface(tf);
				txreturn.setText("પરત કરો");
				
				if(curtime.before(plus24))
				{
					refund.setVisibility(View.VISIBLE);
					refund.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v) 
						{	
							addReason();
						}
					});	
				}
				else
				{
					refund.setVisibility(View.INVISIBLE);
				}					
			}
			catch (ParseException e) 
			{
				e.printStackTrace();
			}	
		}

		heading.setTypeface(tf);
		heading.setText("EON વોલેટ");

		txttrans.setTypeface(tf);
		txttrans.setText("વ્યવહાર");

		
		txtcoupon.setTypeface(tf);
		txtcoupon.setText("કુપન");
		
		txtgetrecharge.setTypeface(tf);
		txtgetrecharge.setText("રિચાર્જ મેળવો");
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent ini=new Intent(CustomerWallet.this,Information.class);
				ini.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ini);
				finish();
			}
		});

		home.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent ini=new Intent(CustomerWallet.this,MainActivity.class);
				ini.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(ini);
				finish();
			}
		});

		transaction.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(CustomerWallet.this,MyTransactions.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});

		coupon.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(CustomerWallet.this,RechargeEONWallet.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
		
		getrecharge.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(CustomerWallet.this,GetRecharge.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent ini=new Intent(CustomerWallet.this,Information.class);
		ini.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ini);
		finish();
	}
	
	public class CancelSubscription extends AsyncTask<String, String, String>
	{
		/**
		 * Captured from refUrl when the task object is created, so refUrl has to be set before new
		 * CancelSubscription() is called.
		 */
		String url = refUrl;
		String status,errorMsg;

		@Override
		protected String doInBackground(String... arg) 
		{
			try
			{
				JsonParser jparser = new JsonParser();
				JSONObject json = jparser.getJSONFromUrl(url);

				// Only the presence of status matters, since its value is not inspected later. If
				// neither key is present, or the request throws, both fields stay null.
				if(json.has("status")) 
				{
					status = json.getString("status");
				}
				else if(json.has("Error Message"))
				{
					errorMsg = json.getString("Error Message");
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The return value is unused; the outcome reaches onPostExecute through status and
			// errorMsg.
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			mProgress.setVisibility(View.INVISIBLE);

			// A non-null status counts as accepted; the refund tile is then disabled so the
			// request cannot be sent twice from this screen.
			if(status != null)
			{
				retResponse("Thank You!", "Thank you for sharing your view with us. Our representative will contact you shortly.");
				refund.setEnabled(false);
			}
			else
			{
				// Falls back to a generic message when the server gave no Error Message.
				errResponse("Oops!", errorMsg != null ? errorMsg : "Please try again.");
			}		
		}	
	}
	
	public void addReason()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(CustomerWallet.this, AlertDialog.THEME_HOLO_LIGHT);
		
		alert.setTitle("Really want to Cancel the subscription?");
		alert.setMessage("Please enter the reason for the cancellation of subcription (Max Char. 240).");
		alert.setCancelable(false);
		
		// LengthFilter stops input after 240 characters, matching the limit stated in the dialog
		// text.
		final EditText input = new EditText(CustomerWallet.this);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(240) });
		alert.setView(input);
		
		alert.setPositiveButton("Send" , new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Because of trim, a reason made only of spaces counts as empty and takes the No
				// Response branch.
				String userInput = input.getText().toString().trim();
				
				if(userInput != null && !userInput.isEmpty() && userInput.length() <= 240)
				{
					// The reason becomes a path segment, so it is percent-encoded.
					String encodedInput;
					try
					{
						// URLEncoder follows form encoding, which turns spaces into +; swapping
						// them for %20 keeps them as spaces inside a path. Example: too costly
						// becomes too%20costly.
						encodedInput = URLEncoder.encode(userInput, "UTF-8").replace("+", "%20");
					}
					catch (UnsupportedEncodingException e)
					{
						encodedInput = userInput;
					}
					refUrl = "http://203.0.113.10/auth/requestreturn/" + userid + "/" + encodedInput;
					new CancelSubscription().execute();
					// bringToFront keeps the spinner above the tiles while the request runs;
					// onPostExecute hides it again.
					mProgress.bringToFront();		
					mProgress.setVisibility(View.VISIBLE);
				}
				else if(userInput == null || userInput.isEmpty())
				{
					// An empty reason still sends the request, with a fixed placeholder that is
					// already percent-encoded.
					refUrl = "http://203.0.113.10/auth/requestreturn/" + userid + "/" + "No%20Response";
					new CancelSubscription().execute();
					mProgress.bringToFront();		
					mProgress.setVisibility(View.VISIBLE);
				}
			}
		});
		// Cancel only dismisses the dialog; nothing is sent.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Canceled.
			}
		});
		alert.show();
	}

	public void retResponse(String title, String message) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(CustomerWallet.this, AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// After an accepted request the app restarts from SplashScreen, with CLEAR_TOP
				// removing activities above an existing instance.
				Intent mIntent = new Intent(CustomerWallet.this, SplashScreen.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			}
		});
		
		alert.show();
	}

	public void errResponse(String title, String message) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(CustomerWallet.this, AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(false);
		// The error dialog only dismisses, leaving the screen as it was so the refund tile can be
		// tried again.
		alert.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which){}
		});

		alert.show();
	}
}
