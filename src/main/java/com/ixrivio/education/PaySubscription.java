/*
 * Shows the payment screen for a chosen standard and semester, prices it from the stored credit
 * count, and on pay runs three background tasks in a chain. Subscribe calls the auth endpoint and,
 * on success, saves the new wallet and credits. It then starts GetSubscriptionDetails, which
 * fetches the subscription by device address, fills the local database with subjects and chapters,
 * and saves the subscription fields to shared preferences. GetTimeFromInternet then queries an NTP
 * server and reopens SplashScreen. The tasks pass URLs and results through activity fields rather
 * than parameters, so subsurl and subdeturl must be set before their task is constructed.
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
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaySubscription extends Activity {
	
	float disc;
	/**
	 * amt is the parsed cost and discamt the discount truncated to int. netamt is the amount shown
	 * as payable and checked against the wallet, and ewalamt is the parsed wallet balance.
	 */
	int amt,discamt,netamt,ewalamt;
	String stdpoisition,selstd,semester,thallupadi,userid,sErrmsg,sStatus,ewalletamt,subsurl,subEndate,subStatus,subStd,subSem,substime,cost,MAC_ADDRESS,subLinkcredit,subUsertype,subUserid,subWalletamt,subPaswd,subCredit,subdeturl,sCredits,sWalletamt,thallupadisathavitham;
	TextView stdtxt,semtxt,txdetails,txamount,txeonwal,txsubscription,selectedstd,discount,netpay,discinrs,subscost,mwallet,headingtxt,txdiscount;
	Button payamt;
	ProgressBar mProgressbar;
	long timet;
	Date InternetTime;
	MySqliteHelper db;
	Typeface tf;
	ImageView back,home;
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_subscription);
		
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		db = new MySqliteHelper(this);
		
		// The Wi-Fi MAC address is used if present, otherwise the Bluetooth adapter address;
		// either way it later keys the subscription details URL.
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = manager.getConnectionInfo();
	    String macaddr = info.getMacAddress();
	    if(!"".equals(macaddr) && macaddr!=null){
	    	MAC_ADDRESS=macaddr;
	    }else{
	    	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	// Bluetooth is switched on if it is off, before its address is read.
	    	if (!mBluetoothAdapter.isEnabled()){
	         mBluetoothAdapter.enable();
	    	}
	    	MAC_ADDRESS = mBluetoothAdapter.getAddress();
	    }
		
		Intent i = getIntent();
		 stdpoisition = i.getStringExtra("stdposition");
		 // Single-digit positions are zero-padded for display only, so "7" shows as "07". The
		 // unpadded stdpoisition is what goes into URLs and back navigation.
		 if(stdpoisition.length()==1){
			 selstd = "0"+stdpoisition;
		 }else{ selstd = stdpoisition; }
		 semester=i.getStringExtra("sem");
		 cost = i.getStringExtra("cost");
		 
		 stdtxt = (TextView) findViewById(R.id.standardtext);
		 semtxt = (TextView) findViewById(R.id.semesterText);
		 subscost = (TextView) findViewById(R.id.textView6);
		 selectedstd = (TextView) findViewById(R.id.textView4);
		 headingtxt = (TextView) findViewById(R.id.headingtextview);
		 netpay = (TextView) findViewById(R.id.imagebtn_Rs);
		 discount = (TextView) findViewById(R.id.textView8);
		 mwallet = (TextView) findViewById(R.id.textView2);
		 discinrs = (TextView) findViewById(R.id.textView9);
		 payamt = (Button) findViewById(R.id.button1);
		 mProgressbar = (ProgressBar) findViewById(R.id.progressBar1);
		 mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		 
		 txdetails = (TextView) findViewById(R.id.imageButton6);
		 txamount = (TextView) findViewById(R.id.imageButton7);
		 txeonwal = (TextView) findViewById(R.id.textView1);
		 txsubscription = (TextView) findViewById(R.id.textView5);
		 txdiscount = (TextView) findViewById(R.id.textView8);
		 back = (ImageView) findViewById(R.id.imageView1);
		 home = (ImageView) findViewById(R.id.imageView4);
		 
		 stdtxt.setTypeface(tf);
		 stdtxt.setText("ધોરણ : "+selstd);
		 
		 semtxt.setTypeface(tf);
		 semtxt.setText("સેમ : "+semester);
		 
		 txdetails.setTypeface(tf);
		 txdetails.setText("વિગતો");
		 
		 txamount.setTypeface(tf);
		 txamount.setText("રૂપિયા");
		 
		 txeonwal.setTypeface(tf);
		 txeonwal.setText("EON વેલેટ Rs. ");
		 
		 txsubscription.setTypeface(tf);
		 txsubscription.setText("લવાજમ");
		 
		 txdiscount.setTypeface(tf);
		 txdiscount.setText("વિશેષ છુટ");
		 
		 subscost.setTypeface(tf);
		 subscost.setText(cost);
		 
		 selectedstd.setTypeface(tf);
		 selectedstd.setText(selstd);
		 
		 headingtxt.setTypeface(tf);
		 headingtxt.setText("લવાજમ ની માહિતી");
		 
		 netpay.setTypeface(tf);
		 // Placeholder text; every branch of the pricing block below overwrites it with the
		 // computed net amount.
		 netpay.setText("ચૂકવા નેટ  Rs.\t\tRs. 40");
		 
		 discount.setTypeface(tf);
		 mwallet.setTypeface(tf);
		 
		 payamt.setTypeface(tf);
		 payamt.setText("ચુકવો");
		 
		 // These three values drive the discount, the pay-button check and the subscribe URL. Each
		 // is null if it was never stored.
		 SharedPreferences sathavigetham = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 thallupadi=sathavigetham.getString("credits_",null);
		 ewalletamt=sathavigetham.getString("wallet_amount", null);
		 userid = sathavigetham.getString("Userid_", null);
		 	
		 back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(PaySubscription.this, SelectSem.class);
				 intent.putExtra("stdposition", stdpoisition);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 	 startActivity(intent);
			 	 finish();
				
			}
		});
		 
		 home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(PaySubscription.this, MainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 	 startActivity(intent);
			 	 finish();
				
			}
		});
		 
		// Discount tiers by credit count: 5 to 9 credits give 10%, 10 or more give 20%, and fewer
		// than 5 give none. For example, cost 40 with 12 credits gives disc 0.2, discamt 8 and
		// netamt 32.
		if(thallupadi!=null && thallupadi!="0"){
				int pattru = Integer.parseInt(thallupadi);
				if(pattru>=5 && pattru<10){
					thallupadisathavitham = "10";
					amt = Integer.parseInt(cost);
					disc = (float) .1;
					// The float product is cast to int, which truncates toward zero. Cost 45 at
					// 10% gives 4.5, so discamt is 4 and netamt is 41.
					discamt = (int) (disc*amt);
					discinrs.setText(String.valueOf(discamt));
					netamt=amt-discamt;
					netpay.setText("ચૂકવા નેટ  Rs. "+String.valueOf(netamt));
				}else if(pattru>=10){
					thallupadisathavitham = "20";
					amt = Integer.parseInt(cost);
					disc = (float) .2;
					discamt = (int) (disc*amt);
					discinrs.setText(String.valueOf(discamt));
					netamt=amt-discamt;
					netpay.setText("ચૂકવા નેટ  Rs. "+String.valueOf(netamt));
				}else if(pattru<5){
					thallupadisathavitham = "0";
					amt = Integer.parseInt(cost);
					discinrs.setText("0");
					netamt=amt;
					netpay.setText("ચૂકવા નેટ  Rs. "+String.valueOf(netamt));
				}
				discount.setText("વિશેષ છુટ "+thallupadisathavitham+"%");
			}else{ 
				discount.setText("વિશેષ છુટ 0%"); 
				netamt = Integer.parseInt(cost);
				netpay.setText("ચૂકવા નેટ  Rs. "+String.valueOf(netamt));
			}
		// Pay stays enabled only when the wallet covers netamt. A wallet of 30 against a net of 32
		// shows the insufficient-funds dialog and disables the button. A null wallet leaves the
		// button in its layout state.
		if(ewalletamt!=null){
			mwallet.setText(ewalletamt);
			ewalamt = Integer.parseInt(ewalletamt);
			if(ewalamt>=netamt){
				payamt.setEnabled(true);
			}else{
				InsufficientFund();
				payamt.setEnabled(false);
			}
		}
 		payamt.setOnClickListener(new Button.OnClickListener(){
 		@Override
		 public void onClick(View v) {
 			// Connectivity is checked first; when offline only a dialog is shown and no request is
 			// made.
 			if (isOnline()) {
			   if(thallupadi!=null && thallupadi!="0"){
				   mProgressbar.setVisibility(ProgressBar.VISIBLE);
				   // The same credit tiers used for pricing pick the URL suffix: "/5" for 5 to 9
				   // credits, "/10" for 10 or more, and none below 5.
				   int mpercent = Integer.parseInt(thallupadi);
				   if(mpercent>=5 && mpercent<10){
					   subsurl = "http://203.0.113.10/auth/"+stdpoisition+"/"+semester+"/"+userid+"/5";
				   		// Subscribe copies subsurl in its constructor, so the field must be
				   		// assigned on the line before.
				   		new Subscribe().execute();
				   }else if(mpercent>=10){
					   subsurl = "http://203.0.113.10/auth/"+stdpoisition+"/"+semester+"/"+userid+"/10";
				   		new Subscribe().execute();
				   }else if(mpercent<5){
					   subsurl = "http://203.0.113.10/auth/"+stdpoisition+"/"+semester+"/"+userid;
				   		new Subscribe().execute();
				   }
			   }else{
				   mProgressbar.setVisibility(ProgressBar.VISIBLE);
				   subsurl = "http://203.0.113.10/auth/"+stdpoisition+"/"+semester+"/"+userid;
				   new Subscribe().execute();
			   }
		 	}else{
			 	ConnectInternet_Alert();
			 	}
		  }
 		
 		});
	}
    /**
     * Only informs the user; the OK handler is empty, so the button just dismisses the dialog.
     */
    private void InsufficientFund() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
	  	 alert.setTitle("Insufficient Amount!");
	  	 alert.setMessage("Insufficient Amount in your Wallet. Please recharge your wallet to Subscribe the selected standard...");
	  	 	alert.setInverseBackgroundForced(true);
	  	 	alert.setPositiveButton("ok",
	  		    new DialogInterface.OnClickListener() {
	  		      public void onClick(DialogInterface dialog, int whichButton) {
	  		      }
	  		    });
	  		 alert.show(); 
	}
	public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected and available.
        return netInfo != null && netInfo.isConnectedOrConnecting() 
        		&& cm.getActiveNetworkInfo().isAvailable() 
        		&& cm.getActiveNetworkInfo().isConnected();
    }
	private void ConnectInternet_Alert() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
	  	 alert.setTitle("Connect to the Internet");
	  	 alert.setMessage("No Internet Connection...To Subscribe please Connect to the Internet and Proceed...");
	  	 	alert.setInverseBackgroundForced(true);
	  	 	alert.setPositiveButton("Ok",
	  		    new DialogInterface.OnClickListener() {
	  		      public void onClick(DialogInterface dialog, int whichButton) {
	  		      }
	  		    });
	  		 alert.show(); 
	}
	/**
	 * Returns to SelectSem with the same standard position and clears the activities above it, the
	 * same as the on-screen back icon.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SelectSem.class);
		intent.putExtra("stdposition", stdpoisition);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	startActivity(intent);
	 	finish();
	}
	/**
	 * Runs the subscribe request off the main thread and leaves its results in sErrmsg, sStatus,
	 * sWalletamt and sCredits for onPostExecute to read.
	 */
	public class Subscribe extends AsyncTask<String, String, String> {
	    String surl;
	public Subscribe()
	{
		surl=subsurl;
	}
	@Override
	protected String doInBackground(String... params) {
	  try {
		  
		  JsonParser jparser=new JsonParser();
		  JSONObject jobj=jparser.getJSONFromUrl(surl);
		  // A one-key reply is read as an error message. A reply with more keys carries status,
		  // wallet_amount and credits. Any exception is printed and leaves those fields as they
		  // were.
		  if(jobj.length()==1){
			  sErrmsg=jobj.getString("Error Message");
		  }else if(jobj.length()>1){
			  sStatus=jobj.getString("status");
			  sWalletamt=jobj.getString("wallet_amount");
			  sCredits=jobj.getString("credits");
		  }
		  
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	return null;
	  }
	@Override
	protected void onPostExecute(String result) {
		// Only status "success", in any letter case, goes on. The price labels are cleared, the
		// new wallet and credits are saved, and Pay is disabled against a second payment. The
		// progress bar stays visible until the last task in the chain hides it.
		if ("success".equalsIgnoreCase(sStatus)){
			mwallet.setText(sWalletamt);
			subscost.setText("");
			discinrs.setText("");
			netpay.setText("");
			Toast.makeText(getApplicationContext(), "Subscribed Successfully", Toast.LENGTH_LONG).show();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor pedit = prefs.edit();
		    pedit.putString("wallet_amount", sWalletamt);
		    pedit.putString("credits_", sCredits);
		    pedit.commit();
		    payamt.setEnabled(false);
		   	// The details lookup is keyed by the device address captured in onCreate; subdeturl is
		   	// set before GetSubscriptionDetails copies it.
		   	subdeturl="http://203.0.113.10/auth/"+MAC_ADDRESS;
			new GetSubscriptionDetails().execute();
		}else{
			Toast.makeText(getApplicationContext(), "Subscription Failed",Toast.LENGTH_LONG).show();
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	 }
	}
	/**
	 * Fetches the active subscription for this device and stores its subjects and chapters locally
	 * on the background thread.
	 */
	public class GetSubscriptionDetails extends AsyncTask<String, String, String> {
		String getsuburl;
		public GetSubscriptionDetails() 
		{
		   	this.getsuburl=subdeturl;
		   
		}
		@Override
		protected String doInBackground(String... params) {
			
			try {
				  
				  JsonParser pjson = new JsonParser();
				  JSONObject objson = pjson.getJSONFromUrl(getsuburl);
				  
				  // A one-key reply carries only the status. A fuller reply adds the subscription
				  // fields and a subjects array.
				  if(objson!=null && objson.length()==1){
					  subStatus=objson.getString("status");
				  }else if(objson!=null && objson.length()>1){
					  subStatus=objson.getString("status");
					  subStd=objson.getString("standard");
					  subSem=objson.getString("scheme");
					  subEndate=objson.getString("end_date");
					  subCredit=objson.getString("credits");
					  subLinkcredit=objson.getString("link_credits");
					  subUsertype=objson.getString("user_type");
					  subUserid=objson.getString("customer_id");
					  subWalletamt=objson.getString("wallet_amount");
					  substime=objson.getString("date_time");
					  
					  JSONArray jarray=new JSONArray();
					  jarray=objson.getJSONArray("subjects");
					  // Each subject's chapters are inserted with the subject name and password
					  // before the subject row itself is added.
					  for(int i=0;i<jarray.length();i++){
						  JSONObject arjson=jarray.getJSONObject(i);
						  String subSubject=arjson.getString("subject");
						  String subCode=arjson.getString("code");
						  String subGuj=arjson.getString("guj");
						  String subspaswd=arjson.getString("password");
						  JSONArray charray=new JSONArray();
						  charray=arjson.getJSONArray("chapters");
						  for(int j=0;j<charray.length();j++){
							  String chapter=charray.getString(j);
							  db.addChapters(subSubject, chapter, subspaswd);
						  }
						  db.addsubjects(subSubject, subCode, subGuj);
					  }
					  
				  }
				  
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
			// Only status "Subscribed", in any letter case, saves the subscription fields and
			// moves on to the time lookup; any other status ends the chain here.
			if ("Subscribed".equalsIgnoreCase(subStatus)){
				SharedPreferences subPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor subEdit = subPrefs.edit();
				subEdit.putString("subcribe_status", "yes");
				subEdit.putString("subcribe_std", subStd);
				subEdit.putString("subcribe_sem", subSem);
				subEdit.putString("End_date", subEndate);
				subEdit.putString("credits_", subCredit);
				subEdit.putString("link_credits", subLinkcredit);
				subEdit.putString("Userid_", subUserid);
				subEdit.putString("wallet_amount", subWalletamt);
				subEdit.putString("user_type", subUsertype);
				subEdit.putString("date_time", substime);
			    subEdit.commit();
				new GetTimeFromInternet().execute();
				
			 }
		  }
		}
	/**
	 * Asks an NTP server for the current time, waiting up to 30000 ms, and stores it in timet and
	 * InternetTime. onPostExecute runs whether or not the request succeeded.
	 */
	public class GetTimeFromInternet extends AsyncTask<String, String, String> {

		public GetTimeFromInternet() {}

		@Override
		protected String doInBackground(String... params) {

			SntpClient client = new SntpClient();
			if (client.requestTime("0.us.pool.ntp.org", 30000)) {
				timet = client.getNtpTime();
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTimeInMillis(timet);
					InternetTime = calendar.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Ends the chain: hides the progress bar, then restarts at SplashScreen with
			// activities above it cleared and closes this screen.
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			Intent intent = new Intent(PaySubscription.this, SplashScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
 
	}
}
