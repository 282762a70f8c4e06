/*
 * Sends a wallet recharge to another user id. The recipient id and amount typed in, plus the
 * stored sender id, form a request URL that GenerateOtp fetches off the UI thread. Results pass
 * back through the activity fields sStatus, sOtp and sErrmsg. On success the OTP is shown,
 * PaymentService is started with the OTP and sender id, and a five-minute countdown blocks
 * resending. On failure an error dialog appears and the inputs are reset. The generate button
 * starts disabled while PaymentService.mIsRunnig is set.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

public class SendRecharge extends Activity {

	//variables
	ImageView back,home;
	Typeface tf;
	TextView sWAmount,dispotp,txcrtoeonid,txamount,txotpno,txheading;
	EditText custid,recamount;
	Button genotp;
	ProgressBar mProgress;
	
	/**
	 * Sender id and wallet amount come from default shared preferences keys "Userid_" and
	 * "wallet_amount".
	 */
	String sUserid,sCurwamt;
	String rUserid,rAmount;
	/**
	 * genOtpurl must be set before a GenerateOtp is constructed, because the task copies it in a
	 * field initializer.
	 */
	String genOtpurl,sOtp,sErrmsg,sStatus;
	CountDownTimer counttimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_recharge);
		
		//getting shared pref
		
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		sUserid=sPrefs.getString("Userid_", null);
		sCurwamt=sPrefs.getString("wallet_amount", null);
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		
		
		custid = (EditText)findViewById(R.id.editText1);
		recamount = (EditText)findViewById(R.id.editText3);
		genotp = (Button)findViewById(R.id.button1);
		dispotp = (TextView)findViewById(R.id.textView2);
		mProgress = (ProgressBar)findViewById(R.id.progressBar1);
		
		sWAmount = (TextView)findViewById(R.id.textView6);
		txheading = (TextView)findViewById(R.id.headingtextview);
		txcrtoeonid = (TextView)findViewById(R.id.textView1);
		txamount = (TextView)findViewById(R.id.textView5);
		txotpno = (TextView)findViewById(R.id.textView7);
		
		
		back = (ImageView)findViewById(R.id.imageView1);
		home = (ImageView)findViewById(R.id.imageView4);
		
		
		///setting typeface
		txotpno.setTypeface(tf);
		txotpno.setText("OTP No.");
		
		txamount.setTypeface(tf);
		txamount.setText("રિચાર્જ રાશી Rs.");
		
		txcrtoeonid.setTypeface(tf);
		txcrtoeonid.setText("મેળવનાર ની ID");
		
		txheading.setTypeface(tf);
		txheading.setText("રિચાર્જ આપો");
		
		
		sWAmount.setTypeface(tf);
		sWAmount.setText("EON વોલેટમાં  જમા કરો");
		
		genotp.setTypeface(tf);
		genotp.setText("મેળવો OTP નં");
		
		
		if(!PaymentService.mIsRunnig)
		{
			genotp.setEnabled(true);
		}
		else
		{
			genotp.setEnabled(false);
		}
		
		
		mProgress.bringToFront();
		mProgress.setVisibility(View.INVISIBLE);
		
		//generate otp button code
		genotp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOnline())
				{
			     // Lengths are checked before trimming, so input of only spaces passes this test.
			     if((custid.getText().length()!= 0)&&(recamount.getText().length()!=0))
			     {
			    	 mProgress.setVisibility(View.VISIBLE);
			    	 genotp.setEnabled(false);
			    	 // Inputs are disabled so the values in the URL stay fixed while the request
			    	 // runs.
			    	 rUserid=custid.getText().toString().trim();
			    	 rAmount = recamount.getText().toString().trim();
			    	 
			    	 custid.clearFocus();
			    	 custid.setEnabled(false);
			    	 recamount.clearFocus();
			    	 recamount.setEnabled(false);
			    	 
			    	 // Recipient and amount are URI-encoded path segments, e.g. "ab 1" becomes
			    	 // "ab%201"; the sender id is inserted unencoded.
			    	 genOtpurl="http://203.0.113.10/auth/sendmoney/"+sUserid+"/"+Uri.encode(rUserid)+"/"+Uri.encode(rAmount);
			    	 new GenerateOtp().execute();
			     }
			     else
			     {
			    	//ALERT
			    	 EnterIdandAmount();
			     }
			}
				else
				{
					//ALERT internet dsnt work
					ConnectInternet_Alert();
			}
		}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SendRecharge.this, MPosWallet.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SendRecharge.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	
	}



///Generate OTP
	
public class GenerateOtp extends AsyncTask<String, String, String>
{
	JsonParser jparser;
	JSONObject jobj;
	
	/**
	 * Captured at construction on the UI thread, before doInBackground runs.
	 */
	String otpurl=genOtpurl;
	@Override
	protected String doInBackground(String... params) 
	{
		// results of an earlier request must not leak into this one
		sErrmsg = null;
		sStatus = null;
		try {
			jparser = new JsonParser();
			jobj = jparser.getJSONFromUrl(otpurl);
			// A one-key response is read as an error carrying "Error Message"; more keys are read
			// as success carrying "status" and "OTP". An empty object or any exception leaves
			// sStatus null, which leads to the failure branch.
			if(jobj.length()==1)
			{
			sErrmsg = jobj.getString("Error Message");
			}
			else if(jobj.length()>1)
			{
			sStatus = jobj.getString("status");
			sOtp = jobj.getString("OTP");
			}
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		mProgress.setVisibility(View.INVISIBLE);
		// Comparing against the literal handles a null sStatus without throwing.
		if("success".equalsIgnoreCase(sStatus))
		{
			//Show Timer and otpno
			resend_timer();
			dispotp.setText(sOtp);//SHow otp
			// PaymentService receives the OTP and the sender id.
			Intent intent=new Intent(SendRecharge.this,PaymentService.class);
			intent.putExtra("TransOTP", sOtp);
			intent.putExtra("Sender_Id", sUserid);
			startService(intent);
		}
		else
		{
			///show alert for err msg
			errorMsg(sErrmsg != null ? sErrmsg : "Please try again.");
			
			// Fields are re-enabled and cleared so a fresh attempt starts empty.
			genotp.setEnabled(true);
			custid.setEnabled(true);
			custid.setText("");
			recamount.setEnabled(true);
			recamount.setText("");
		}
	}
}
	
	///enter cust id and amt msg
		private void EnterIdandAmount()
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle("Enter Customer Id and Amount");
			alert.setMessage("Customer Id and the Amount should not be blank");
			alert.setInverseBackgroundForced(true);
			alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}

			});
			alert.show();
		}
		
		///resend countdown
		
	public void resend_timer()
		{
			// 300000 ms is five minutes, with a tick every second; 299500 ms left shows "(299 )"
			// because of integer division.
			counttimer=new CountDownTimer(300000,1000) {
				
				@Override
				public void onTick(long millisUntilFinished) 
				{
					genotp.setText("Resend OTP"+" ("+millisUntilFinished/1000+" )");
					genotp.setEnabled(false);
				}
				
				@Override
				public void onFinish() 
				{
					// At expiry the button and both fields are usable again and the fields are
					// emptied.
					genotp.setText("Resend OTP");
					genotp.setEnabled(true);
					
					custid.setEnabled(true);
					custid.setText("");
					recamount.setEnabled(true);
					recamount.setText("");
				}
			};
			counttimer.start();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancelling stops ticks from touching this activity's views after it is destroyed.
			if (counttimer != null) {
				counttimer.cancel();
			}
		}
		
		
		///display err msg
		private void errorMsg(String msg)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle("Error");
			alert.setMessage(msg);
			alert.setInverseBackgroundForced(true);
			alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}

			});
			alert.show();
		}
		
		public boolean isOnline()
		  {
		      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo netInfo = cm.getActiveNetworkInfo();
		      // Requires a non-null active network that is connected; getActiveNetworkInfo is
		      // queried again for the last two checks.
		      return netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
		    }
		
		///internet connect msg
		private void ConnectInternet_Alert()
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle("Connect to the Internet");
			alert.setMessage("No Internet Connection...Please Connect to the Internet and Proceed...");
			alert.setInverseBackgroundForced(true);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					
				}

			});
			alert.show();
		}
		

		@Override
		public void onBackPressed() {
			// Same destination and flag as the on-screen back icon.
			Intent intent = new Intent(SendRecharge.this, MPosWallet.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

}
