/*
 * Redeems a prepaid coupon into the user's wallet in two server round trips that share one button.
 * The user first enters a serial number in a dialog, which enables the button. Pressing it checks
 * the serial in a background task, and any status other than "Used" sets flag, enables the coupon
 * field and relabels the button. A second press sends the user id and coupon number to the
 * recharge endpoint. On "Success" the returned balance is saved under "wallet_amount" in default
 * preferences and the screen returns to its first stage. Each task passes its results back through
 * activity fields that its onPostExecute reads.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class RechargeEONWallet extends Activity {
	
	Typeface tf;
	Button addsno,verifysno;
	TextView txserialno,txstatus,txamount,txcouponno,serialno,txheading,txtwalletAmt;
	TextView statustxt,amounttxt;
	EditText couponnum;
	ProgressBar mProgress;
	/**
	 * verifyUrl is assigned by the click handler before the task is created, because each task
	 * copies its URL into its own field when it is constructed.
	 */
	String verifyUrl,serialnum,status,price,userId,usertype;
	// true once the serial number is verified and the coupon number can be redeemed
	boolean flag=false;
	/**
	 * crEonWallet follows the same rule as verifyUrl. couponStatus and curWalletAmt are written on
	 * RechargeEOnWallet's background thread and read in its onPostExecute. WalAmtbr holds the
	 * balance read from preferences at creation.
	 */
	String crEonWallet,couponCode,couponStatus,curWalletAmt,WalAmtbr;
	ImageView back,home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_eonwallet);
		
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		
		addsno=(Button)findViewById(R.id.button1);
		serialno=(TextView)findViewById(R.id.textView8);
		verifysno=(Button)findViewById(R.id.button2);
		txserialno=(TextView)findViewById(R.id.textView1);
		statustxt=(TextView)findViewById(R.id.textView2);
		txstatus=(TextView)findViewById(R.id.textView3);
		amounttxt=(TextView)findViewById(R.id.textView4);
		txamount=(TextView)findViewById(R.id.textView5);
		txcouponno = (TextView)findViewById(R.id.textView7);
		couponnum=(EditText)findViewById(R.id.editText2);
		txheading = (TextView)findViewById(R.id.headingtextview);
		txtwalletAmt = (TextView)findViewById(R.id.textView6);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView4);
	
		mProgress.bringToFront();
		mProgress.setVisibility(View.INVISIBLE);
		
		txserialno.setTypeface(tf);
		txserialno.setText("સીરીયલ નં");
		txstatus.setTypeface(tf);
		txstatus.setText("સ્થિતિ");
		txamount.setTypeface(tf);
		txamount.setText("કુપન ની કિંમત");
		txcouponno.setTypeface(tf);
		txcouponno.setText("કુપન નં");
		statustxt.setTypeface(tf);
		verifysno.setTypeface(tf);
		verifysno.setText("EON કુપન ચકાસણી");
		addsno.setTypeface(tf);
		addsno.setText("સીરીયલ નં ઉમેરો");
		txtwalletAmt.setTypeface(tf);
		txheading.setTypeface(tf);
		txheading.setText("EON કુપન");
		txtwalletAmt.setText("EON વોલેટમાં  જમાં કરો");
		
		// The button stays disabled until a serial number is entered in the dialog, and the coupon
		// field stays disabled until that serial is reported as not used.
		verifysno.setEnabled(false);
		couponnum.setEnabled(false);
		
		SharedPreferences prefstype = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());        
        // The value defaults to CUSTOMER, so back navigation goes to CustomerWallet unless some
        // other user type is stored; any other value goes to MPosWallet.
        usertype = prefstype.getString("user_type", "CUSTOMER"); // getting String
		userId=prefstype.getString("Userid_", null);
        WalAmtbr = prefstype.getString("wallet_amount", null); 
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(usertype.equalsIgnoreCase("CUSTOMER"))
				{
				Intent intent = new Intent(RechargeEONWallet.this,CustomerWallet.class);
				// CLEAR_TOP brings an existing wallet screen in the task forward and clears the
				// activities above it, and finish() removes this screen as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				}
				else
				{
					Intent intent = new Intent(RechargeEONWallet.this,MPosWallet.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeEONWallet.this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		addsno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addSerialNum();
			}
		});
		
		verifysno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isOnline())
			      {
			// flag selects the stage: false sends the serial number for checking, and true redeems
			// the coupon.
			if(!flag)
			{
				mProgress.setVisibility(View.VISIBLE);
				serialnum=serialno.getText().toString();
				verifyUrl="http://203.0.113.10/auth/checkcoupon/byserialno/"+serialnum;
			new VerifySerialNumber().execute();
			}
			else
			{
				// An empty coupon field only shows a toast and starts no request.
				if(couponnum.getText().length()!=0)
				{
				mProgress.setVisibility(View.VISIBLE);
				// Spaces are removed, so a coupon typed as "1234 5678" is sent as "12345678".
				couponCode=couponnum.getText().toString().replace(" ", "");
				crEonWallet="http://203.0.113.10/auth/rechargewallet/"+userId+"/"+couponCode;
				new RechargeEOnWallet().execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please Enter the Coupon Number", Toast.LENGTH_LONG).show();
				}
			}
			      }
			      else
			      {
			    	  // When offline, a press only shows the dialog and neither request starts.
			    	  ConnectInternet_Alert();
			      }
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		if(usertype.equalsIgnoreCase("CUSTOMER"))
		{
			Intent intent = new Intent(RechargeEONWallet.this,CustomerWallet.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else
		{
			Intent intent = new Intent(RechargeEONWallet.this,MPosWallet.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Asks for the serial number in a dialog that the back key cannot dismiss. OK trims the text
	 * into the serial label and enables the verify button, and Cancel leaves the screen unchanged.
	 */
	public void addSerialNum()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);

		alert.setTitle("Serial Number");
		alert.setMessage("Enter Serial Number");
		alert.setCancelable(false);

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		String value = input.getText().toString().trim();
		
		serialno.setText(value);
		verifysno.setEnabled(true);
		hideKeyboard();
		}
		});

		alert.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
		});

		alert.show();
		
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current visibility: it hides the keyboard if it is
		// shown and shows it if it is hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
	
	/**
	 * Returns true only when an active network exists and reports itself as connecting or
	 * connected, available and connected. With no active network, getActiveNetworkInfo returns
	 * null and the result is false.
	 */
	private boolean isOnline()
	  {
	       ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo netInfo = cm.getActiveNetworkInfo();
	      if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
	          return true;
	      }
	    return false;
	  }
	 
	private void ConnectInternet_Alert()
	  {
	   AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		
		alert.setTitle("Connect to the Internet");
		alert.setMessage("No Internet Connection...To recharge EON Wallet please Connect to the Internet and Proceed...");
		alert.setInverseBackgroundForced(true);
		
		alert.setPositiveButton("Ok",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
		});
		
		alert.show();
	  }
	
	/**
	 * Fetches the serial's JSON off the main thread into status and, for replies with more than
	 * one key, price.
	 */
	public class VerifySerialNumber extends AsyncTask<String, String, String>{
		
		String Verifyurl_=verifyUrl;
	    
		@Override
	    protected String doInBackground(String...params)
	    {
			JSONObject jobj;

			try{
				JsonParser parser = new JsonParser();
		        jobj = parser.getJSONFromUrl(Verifyurl_);
		        
		        if(jobj!=null)
		        {
		        	// A one-key reply carries only status. A larger reply must also hold "Price";
		        	// if it does not, getString throws and the catch prints the error after status
		        	// has already been set.
		        	if(jobj.length()==1)
		        	{
		        		status = jobj.getString("status");
		        	}
		        	else
		        	{
		        		status = jobj.getString("status");
		        		price = jobj.getString("Price");
		        	}
		        	
		        }
				}
				catch(Exception e){
					e.printStackTrace();
				}
		// The return value is unused, because results travel through the activity fields instead.
		return null;

	    }

	    @Override
	    protected void onPostExecute(String result) 
	    {
	    		mProgress.setVisibility(View.INVISIBLE);
	    		// The comparison ignores case, and every status other than "Used" counts as valid.
	    		// In that case the price is shown, the coupon field opens and flag moves the
	    		// button to the redeem stage.
	    		if(status.equalsIgnoreCase("Used"))
	    		{
	    			statustxt.setText("વપરાયેલ");
	    		}
	    		else
	    		{
	    			statustxt.setText("માન્ય");
	    			amounttxt.setText(price);
	    			couponnum.setEnabled(true);
	    			verifysno.setText("Cr. EON Wallet");
	    			flag=true;
	    		}
	    }
	}
	
	/**
	 * Mirrors VerifySerialNumber. A one-key reply sets only couponStatus, a reply with more keys
	 * also sets curWalletAmt, and an empty object sets neither.
	 */
	public class RechargeEOnWallet extends AsyncTask<String, String, String>
	{
		String Couponurl = crEonWallet;
		
		@Override
	    protected String doInBackground(String...params)
	    {
			JSONObject jsonobj;
			try {
				 JsonParser jparser = new JsonParser();
				 jsonobj = jparser.getJSONFromUrl(Couponurl);
				 if (jsonobj.length() == 1) {
					 couponStatus = jsonobj.getString("status");
				 } else if (jsonobj.length() > 1) {
					 couponStatus = jsonobj.getString("status");
					 curWalletAmt = jsonobj.getString("wallet_amount");
				 }
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) 
	    {
			mProgress.setVisibility(View.INVISIBLE);
			// Only "Success" changes the screen. The new balance is shown and stored, and the
			// fields, button and flag return to the serial-number stage. Any other status leaves
			// the coupon stage open for another try.
			if(couponStatus.equalsIgnoreCase("Success"))
			{
				txtwalletAmt.setText("Rs. "+curWalletAmt);
				SharedPreferences prefsamt = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        		SharedPreferences.Editor prefsAmtEditor = prefsamt.edit();
      			prefsAmtEditor.putString("wallet_amount", curWalletAmt); 
      			// commit writes the preference synchronously before the form is cleared.
      			prefsAmtEditor.commit();
				serialno.setText("");
				statustxt.setText("");
    			amounttxt.setText("");
    			couponnum.setText("");
    			verifysno.setText("EON કુપન ચકાસણી");
    			verifysno.setEnabled(false);
    			flag=false;
			}
		}
		
	}
}
