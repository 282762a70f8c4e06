/*
 * Lets the user redeem a recharge OTP. onCreate labels the views and reads the wallet amount, user
 * type and user id from default shared preferences. When the device is online and the OTP field is
 * not blank, the verify button builds a request path from the OTP and user id and starts
 * Get_Recharged. That task fills the shared result fields in the background, and onPostExecute
 * picks a dialog based on which of them were set. A successful redemption writes the new wallet
 * amount back to the same preferences.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

public class GetRecharge extends Activity {
	
	ImageView back,home;
	
	ProgressBar mProgress;

	EditText otpno;
	TextView txotpno,rcvdfrm,rcvdamt,rCurwamt,txrcvdfrom,txamount,txheading;
	Button verify;
	
	Typeface tf;

	String verifyurl;
	/**
	 * rStatus and rErrmsg also act as the outcome flags that onPostExecute tests, while rWAmount,
	 * rSenderid and rRecamt hold the values shown on success.
	 */
	String rcvdotp,rStatus,rWAmount,rRecamt,rSenderid,rWalletamt,usertype,userid,rErrmsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getrecharge);
		
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		
		otpno = (EditText) findViewById(R.id.editText1);
		txotpno = (TextView) findViewById(R.id.textView1);
		rcvdfrm = (TextView) findViewById(R.id.textView2);
		rcvdamt = (TextView) findViewById(R.id.textView3);
		verify = (Button) findViewById(R.id.button1);
		txrcvdfrom = (TextView) findViewById(R.id.textView5);
		rCurwamt = (TextView) findViewById(R.id.textView6);
		txamount = (TextView) findViewById(R.id.textView7);

		 mProgress = (ProgressBar)findViewById(R.id.progressBar);	
		 
		 txheading = (TextView) findViewById(R.id.headingtextview);
		 
		 back = (ImageView) findViewById(R.id.imageView1);
		 home = (ImageView) findViewById(R.id.imageView4);
	 
		 txheading.setTypeface(tf);
		 txheading.setText("રિચાર્જ મેળવો");
		 
		 txotpno.setTypeface(tf);
		 txotpno.setText("રિચાર્જ OTP નં");
		 
		 txrcvdfrom.setTypeface(tf);
		 txrcvdfrom.setText("મોકલનાર");
		 
		 txamount.setTypeface(tf);
		 txamount.setText("રિચાર્જ રાશી Rs.");
		 
		 rCurwamt.setTypeface(tf);
		 
		 verify.setTypeface(tf);
		 verify.setText("OTP નંબર માન્ય કરો");
		 
			//Get System Preferences Details
			SharedPreferences rPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			rWalletamt = rPrefs.getString("wallet_amount", null);	
			// Defaults to CUSTOMER when no user type is stored, so back navigation then goes to
			// CustomerWallet.
			usertype = rPrefs.getString("user_type","CUSTOMER");
			// Read once here and later appended as the last segment of the request path.
			userid = rPrefs.getString("Userid_", null);
		
		 rCurwamt.setText("EON વોલેટમાં  જમાં કરો");
		 
		back.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v) 
				{
					// The match ignores case, so CUSTOMER, Customer and customer all open
					// CustomerWallet; any other type opens MPosWallet.
					if (usertype.equalsIgnoreCase("Customer")) 
					{
						Intent Int = new Intent(GetRecharge.this, CustomerWallet.class);
						// CLEAR_TOP reuses an instance of the target that is already lower in the
						// stack and drops the activities above it; finish() also removes this
						// screen.
						Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Int);
						finish();
					}
					else
					{
						Intent Int = new Intent(GetRecharge.this,MPosWallet.class);
						Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Int);
						finish();
					}
				}
			});
			
			home.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v) 
				{
					Intent Int = new Intent(GetRecharge.this,MainActivity.class);
					Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Int);
					finish();
				}
			});
			
		verify.setOnClickListener(new View.OnClickListener() 
		{
			
				public void onClick(View v) 
				{
					// Connectivity is checked first, so an offline device gets the internet alert
					// even when the OTP field is empty.
					if (isOnline()) 
					{
						//Get OTP Number
						if (otpno.getText().length() != 0) 
						{

							// The bar stays visible until onPostExecute hides it.
							mProgress.bringToFront();
							mProgress.setVisibility(View.VISIBLE);
							
							// The length check above runs on the untrimmed text, so a field
							// holding only spaces, for example three spaces, passes that check and
							// becomes an empty OTP here.
							rcvdotp = otpno.getText().toString().trim();
						
							// The OTP comes first and the user id second, so OTP 4821 for user 17
							// makes the path end in getmoney/4821/17.
							verifyurl = "http://203.0.113.10/auth/getmoney/" + rcvdotp + "/" + userid;
							
							// Clear the result of any earlier attempt
							rErrmsg = null;
							rStatus = null;
									
							// A new task is created on each click because an AsyncTask instance
							// can execute only once.
							new Get_Recharged().execute();
						
						}
						else
						{
							EnterOTP();
						}
					}
					else
					{
						ConnectInternet_Alert();
					}
					
				}
			});
	}
	/**
	 * Shown when the OTP field is empty; its OK button only closes the dialog.
	 */
	private void EnterOTP() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(GetRecharge.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Enter OTP");
		alert.setMessage("OTP Number should not be blank. Please enter the OTP.");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		alert.show();
	}
	/**
	 * Shown by onPostExecute when the response carried an error message.
	 */
	private void InvalidOTP() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(GetRecharge.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Invalid OTP");
		alert.setMessage("Please enter the correct OTP or generate a new OTP.");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		alert.show();
	}
	/**
	 * recAmt comes from rRecamt and the sender from rSenderid; OK clears the field, and recreate()
	 * runs onCreate again, which brings back enabled inputs and rereads the committed wallet
	 * amount.
	 */
	private void rechargeSuccess(String recAmt) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(GetRecharge.this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Recharge Success!");
		alert.setMessage("Amount Rs. "+recAmt+" has been received from the EON ID "+rSenderid+" Successfully.");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				otpno.setText("");
				recreate();
			
			}
		});
		alert.show();
	}

//Connect Internet Alert
private void ConnectInternet_Alert() {
	
	// Used both before a request when offline and after a request that set neither a status nor an
	// error message.
	AlertDialog.Builder alert = new AlertDialog.Builder(GetRecharge.this,AlertDialog.THEME_HOLO_LIGHT);
	alert.setTitle("Connect to the Internet");
	alert.setMessage("No Internet Connection...To recharge your account Please Connect to the Internet and Proceed...");
	alert.setInverseBackgroundForced(true);
	alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) 
		{
		}
	});
	
	alert.show();
}
/**
 * rurl copies verifyurl when the task is constructed, right after onClick sets it, so a later
 * click does not change the path of a running request.
 */
public class Get_Recharged extends AsyncTask<String, String, String> 
{ 
		String rurl = verifyurl;
		
	@Override
	protected String doInBackground(String... params) 
	{
		
		try
        {
           	JsonParser mJsonParser = new JsonParser();
           	JSONObject mRootObject = mJsonParser.getJSONFromUrl(rurl);
            
			// The number of keys decides the shape: one key is read as the error message, two or
			// more as a record with the four fields below, and an empty object sets nothing.
			if (mRootObject.length() == 1) {
				
				rErrmsg = mRootObject.getString("Error Message");
				
			} else if (mRootObject.length() > 1) {
				
				rStatus = mRootObject.getString("status");
				rWAmount = mRootObject.getString("wallet_amount");
				rSenderid = mRootObject.getString("sender_id");
				rRecamt = mRootObject.getString("received_amount");
			}
        }
        catch (Exception e) 
        { 
        	// Any failure, such as a missing key or a null root object, ends up here and keeps
        	// whatever fields were already set; if none were set, onPostExecute shows the
        	// connection alert.
        	e.printStackTrace(); 
        }
		// onPostExecute receives this value but reads the fields directly.
		return rStatus;
	 }
	 
	 @Override
      protected void onPostExecute(String result) {
		 
		 mProgress.setVisibility(View.INVISIBLE);
		 // A status other than success, with no error message, changes nothing except hiding the
		 // progress bar.
		 if (rStatus != null) 
		 {
			 if (rStatus.equalsIgnoreCase("success")) 
				{
				 // Disabling the field and button blocks a second redemption until the dialog's OK
				 // recreates the activity.
				 otpno.setEnabled(false);
				 verify.setEnabled(false);
				 
				 rechargeSuccess(rRecamt);//recreate activity after OK
				 
				 rcvdfrm.setText(rSenderid);
				 rcvdamt.setText(rRecamt);
				 rCurwamt.setText("Rs. " + rWAmount);
				 
				 //Update Wallet Amount - Shared Preference
				 SharedPreferences gPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         		 SharedPreferences.Editor gEdit = gPrefs.edit();
         		 // commit() writes synchronously, so the onCreate run by recreate() reads the new
         		 // amount.
         		 gEdit.putString("wallet_amount", rWAmount);
         		 gEdit.commit();
				}
		 }
		 if (rErrmsg != null) 
		 {
			 rCurwamt.setText("Invalid OTP");
			 otpno.setText("");
			 InvalidOTP();
		 }	 
		 // Reached when the request failed or returned an empty object.
		 if (rStatus == null && rErrmsg == null) 
		 {
			 ConnectInternet_Alert();
		 }
	 }
}
//Check Net Connection
public boolean isOnline() {
	
	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	// Needs an active network that reports connected-or-connecting, available and connected; the
	// last two checks query getActiveNetworkInfo again.
	if (netInfo != null && netInfo.isConnectedOrConnecting()
			&& cm.getActiveNetworkInfo().isAvailable()
			&& cm.getActiveNetworkInfo().isConnected()) {
		return true;
	}
	return false;
}
/**
 * Replaces the default back behaviour without calling super, routing by user type just like the
 * back image.
 */
public void onBackPressed() 
{
	if (usertype.equalsIgnoreCase("Customer")) 
	{
		Intent Int = new Intent(GetRecharge.this, CustomerWallet.class);
		Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Int);
		finish();
	}
	else
	{
		Intent Int = new Intent(GetRecharge.this,MPosWallet.class);
		Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Int);
		finish();
	}
}
}
