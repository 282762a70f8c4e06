/*
 * Shows the user's wallet transaction history. onCreate reads the user id, user type and wallet
 * amount from default SharedPreferences, sets the Gujarati column headings in the bundled font,
 * and, when the device is online and a user id is stored, starts the MyTransaction task with a URL
 * built from that id. The task fills the shared results list off the main thread. onPostExecute
 * hides the progress bar and binds the list through MyCustomBaseAdapter. The back button and the
 * back key both route to CustomerWallet or MPosWallet depending on the user type.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTransactions extends Activity{
	
	/**
	 * Url_ is assigned in onCreate before the task starts and is read by doInBackground; userId
	 * and walletamt are null when the preferences lack them.
	 */
	String Url_,userId,usertype,walletamt;
	TextView heading,txdate,txtype,txamount;
	ImageView back,home;
	Typeface tf;
	ProgressBar mProgress;
	Date cdate;
	 /**
	  * format parses the server's "yyyy-MM-dd HH:mm:ss" timestamps, and dateformat re-renders them
	  * as day-month-year only, dropping the time.
	  */
	 SimpleDateFormat dateformat,format;
	/**
	 * Written by the background task and read in onPostExecute; it stays null if fetching or
	 * reading the header fails before the list is created.
	 */
	ArrayList<SearchResults> results;
	ArrayList<SearchResults> arraylist;
	MyCustomBaseAdapter mycustomadapter;
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytransactions);
		
		SharedPreferences prefstype = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 userId=prefstype.getString("Userid_", null);
		 // The default "CUSTOMER" means a missing type routes back navigation to CustomerWallet.
		 usertype=prefstype.getString("user_type", "CUSTOMER");
		 walletamt=prefstype.getString("wallet_amount", null);
		 
		 tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
			
			heading=(TextView) findViewById(R.id.headingtextview);
			mProgress = (ProgressBar)findViewById(R.id.mprogressBar);
			back=(ImageView) findViewById(R.id.imageView1);
			home=(ImageView) findViewById(R.id.imageView4);
			
			txdate=(TextView) findViewById(R.id.textView1);
			txtype=(TextView) findViewById(R.id.textView2);
			txamount=(TextView) findViewById(R.id.textView3);
			
			
			
			txdate.setTypeface(tf);
			txdate.setText("તારીખ/EON Id");
			txtype.setTypeface(tf);
			txtype.setText("પ્રકાર");
			txamount.setTypeface(tf);
			txamount.setText("રકમ");
			
			mProgress.bringToFront();
			// With no stored amount, the heading keeps the text the layout gives it.
			if(walletamt!=null){
			heading.setText("EON વોલેટ Rs. "+walletamt);
			}
			format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			dateformat= new SimpleDateFormat("dd-MM-yyyy");
			
			back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The match ignores case, and every other type goes to MPosWallet.
				if(usertype.equalsIgnoreCase("Customer")){
					Intent in=new Intent(MyTransactions.this,CustomerWallet.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}else{
				
					Intent in=new Intent(MyTransactions.this,MPosWallet.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}
			}
		});
			
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						Intent in=new Intent(MyTransactions.this,MainActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in); 
						finish();
				
					
				}
			});
			
			// Offline, only the alert is shown and nothing is fetched; with a null userId, no
			// fetch starts either.
			if (isOnline()) {
				
			
				if(userId!=null){
					  mProgress.setVisibility(View.VISIBLE);
					
						Url_ ="http://203.0.113.10/demo/gettransactionslist/"+userId;
						new MyTransaction().execute();
						
	
				}
				
			}
			else{
				ConnectInternet_Alert();
				
			}
		 
	}
	private boolean isOnline() {
		  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    // test for connection
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // All four checks must pass, so a network that is only connecting still yields false.
		    if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable()
		        && cm.getActiveNetworkInfo().isConnected()) {
		      return true;
		    } else {
		      return false;
		    }
	}
	/**
	 * The OK button only closes the dialog; the activity stays open with its list empty.
	 */
	private void ConnectInternet_Alert() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Connect to the Internet");
		alert.setMessage("No Internet Connection...To view the Last 10 Transaction History please Connect to the Internet and Proceed...");
		alert.setInverseBackgroundForced(true);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();
	}
	/**
	 * The params and result are unused, and doInBackground returns null; its output travels
	 * through the results field.
	 */
	public class MyTransaction extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			try {

				JsonParser jparser = new JsonParser();
				JSONArray jarray = jparser.getJSONFromArrayUrl(Url_);
				// Element 0 is a status header, and when its "transactions" value equals "Found"
				// (ignoring case), the records start at index 1.
				JSONObject jobj = jarray.getJSONObject(0);
				String transaction=jobj.getString("transactions");
				// The list is created only after the header is read, so a failed request leaves
				// results null. An exception thrown mid-loop keeps the rows already added.
				results=new ArrayList<SearchResults>();
				if(transaction.equalsIgnoreCase("Found")){
				
				for (int i = 1; i < jarray.length(); i++) {
					JSONObject json = jarray.getJSONObject(i);
					String date=json.getString("date_time");
					// A timestamp not matching format throws ParseException, which the catch below
					// handles, ending the loop early.
					cdate=format.parse(date);
					String fdate=dateformat.format(cdate);
					json.getString("particulars");
					String amount=json.getString("amount");
					String transtype=json.getString("type");
					String eonid=json.getString("opp_user_id");
					String ftranstype=null;
					String ftype = null;
				// Codes "1" to "6" map to their short labels, and any other value, such as "42",
				// becomes "RE".
				if(eonid.equalsIgnoreCase("1")){
					ftype="BA";
				}else if(eonid.equalsIgnoreCase("2")){
					ftype="Cr.E";
				}else if(eonid.equalsIgnoreCase("3")){
					ftype="LCr.E";
				}else if(eonid.equalsIgnoreCase("4")){
					ftype="CO";
				}else if(eonid.equalsIgnoreCase("5")){
					ftype="SU";
				}else if(eonid.equalsIgnoreCase("6")){
					ftype="CU";
				}else{
					ftype="RE";
				}
				// A type other than debit or credit leaves ftranstype null.
				if(transtype.equalsIgnoreCase("debit")){
					ftranstype="DB";
				}else if(transtype.equalsIgnoreCase("credit")){
					ftranstype="CR";
				}
				
				SearchResults sr=new SearchResults();
				sr.setDate(fdate);
				
				sr.setType(ftype);
				
				sr.setAmount(amount);
				sr.setTranstype(ftranstype);
				sr.setMeonid(eonid);
				results.add(sr);
				
			}
				
			}else{
				// One placeholder row whose three columns read "NO", "Transactions", "Found".
				SearchResults sr=new SearchResults();
				sr.setDate("NO");
				sr.setType("Transactions");
				sr.setAmount("Found");
				results.add(sr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return null;
	}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgress.setVisibility(View.INVISIBLE);
			// Null only when the task failed before creating the list, so it is reported with the
			// connection alert.
			if (results == null) {
				ConnectInternet_Alert();
				return;
			}
			
			ListView lv = (ListView)findViewById(R.id.srListView);
	       
	    		lv.setAdapter(new MyCustomBaseAdapter(MyTransactions.this, results));
	    		
		}
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		if(usertype.equalsIgnoreCase("Customer")){
			Intent in=new Intent(MyTransactions.this,CustomerWallet.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}else{
		
			Intent in=new Intent(MyTransactions.this,MPosWallet.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
	}
}
