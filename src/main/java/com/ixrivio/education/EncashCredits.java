/*
 * Shows a user's earned credits and link credits, lets them encash those into a wallet balance,
 * and offers back and home navigation. onCreate reads the user id from default shared preferences
 * and, when a network is available, starts encashCreditslinkCredits. That task fetches the credit
 * counts, minimums, per-credit amounts and wallet amount into activity fields. Its onPostExecute
 * parses them, fills the labels and arms the encash button. A click builds addcrediturl with flags
 * for the credit types that qualify and runs addCreditlinkCredits, whose result updates the wallet
 * label and the stored wallet_amount preference. The tasks share data only through these fields,
 * so each URL must be set before its task is constructed.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class EncashCredits extends Activity {

	
	TextView txcrearned,txtcredit,txheading,txttEarned,txtlinkcredit,txlinkcrearned,txtwalletamt;
	Button encash;
	/**
	 * The background tasks write network results into these fields, and onPostExecute reads them
	 * back on the UI thread.
	 */
	String credits,linkCredits,encashUrl,ecredits,elinkcredits,ecreditamt,elinkcreditamt,ewalletamt,emincredits,eminlinkcredits,errormsg,userid,addcrediturl,mcr,mlcr,mwamt;
	int ecr,elcr,ecramt,elcramt,emincr,eminlcr,ewamt,tcramt=0,tlcramt=0;
	ImageView back,home;
	Typeface tf;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_encash_credits);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			credits = prefs.getString("credits_", null);
			linkCredits = prefs.getString("link_credits", null);
			userid = prefs.getString("Userid_", null);
			tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
			
			encash = (Button) findViewById(R.id.button1);
			txcrearned = (TextView) findViewById(R.id.textView1);
			txtcredit = (TextView) findViewById(R.id.textView2);
			txheading = (TextView)findViewById(R.id.headingtextview);
			txtlinkcredit = (TextView)findViewById(R.id.textView3);
			txlinkcrearned = (TextView) findViewById(R.id.textView5);
			txttEarned = (TextView) findViewById(R.id.textView7);
			txtwalletamt = (TextView) findViewById(R.id.textView6);
			back = (ImageView) findViewById(R.id.imageView1);
			home = (ImageView) findViewById(R.id.imageView4);
					
			encash.setTypeface(tf);
			encash.setText("EON વેલેટમાં જમા કરો");
			// Stays disabled until the detail fetch shows at least one credit type at or above its
			// minimum.
			encash.setEnabled(false);
			txtcredit.setTypeface(tf);
			txtlinkcredit.setTypeface(tf);
			txttEarned.setTypeface(tf);
			txtwalletamt.setTypeface(tf);
			txtwalletamt.setText("EON વોલેટમાં  જમા કરો");
			txheading.setTypeface(tf);
			txheading.setText("EON વોલેટ જમા ક્રેડીટ");
			txcrearned.setTypeface(tf);
			txcrearned.setText("જમા ક્રેડીટ");
			
			txlinkcrearned.setTypeface(tf);
			txlinkcrearned.setText("લિંક જમા ક્રેડીટ");
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EncashCredits.this, MPosWallet.class);
					// CLEAR_TOP reuses an existing MPosWallet in the task and removes the
					// activities above it, and finish() removes this screen as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EncashCredits.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});

			// Without a stored user id nothing is fetched and the labels keep their fixed text;
			// when offline, the alert is shown instead.
			if (userid != null) {
				if (isOnline()==true) {
					encashUrl="http://203.0.113.10/auth/getcreditencashdetails/"+userid;
					new encashCreditslinkCredits().execute();
				} else {
					ConnectInternet_Alert();	
				}	
			}
						
		}
		
		public boolean isOnline() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Returns true only when an active network exists and reports connecting, available
			// and connected all at once.
			if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				return true;	
			} else {
				return false;
			}

		}
		
		private void ConnectInternet_Alert() {
			AlertDialog.Builder alert = new AlertDialog.Builder(this,  
			        AlertDialog.THEME_HOLO_LIGHT);
		
			alert.setTitle("Connect to the Internet");
			alert.setMessage("No Internet Connection...Please Connect to the Internet to Proceed...");
			alert.setInverseBackgroundForced(true);
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton)
						{
						// Pressing Ok ends the whole process rather than just closing this screen.
						int pid = android.os.Process.myPid(); 
						android.os.Process.killProcess(pid);
						System.exit(0);
						}
					});
	
			
			alert.show();
		}
		
		public class addCreditlinkCredits extends AsyncTask<String,String,String>
		{
			
			/**
			 * Captured when the task is constructed, so addcrediturl has to be assigned before new
			 * addCreditlinkCredits() is called.
			 */
			String addcrlcr = addcrediturl;
		
			@Override
		protected String doInBackground(String... params) {
			try{
				JsonParser jparser = new JsonParser();
				JSONObject json = jparser.getJSONFromUrl(addcrlcr);
				int val=json.length();
				// A response with one key or fewer leaves mcr, mlcr and mwamt unchanged, and so
				// does any exception, which is only printed.
				if (val > 1){
					mcr = json.getString("credits");
					mlcr = json.getString("link_credits");
					mwamt = json.getString("wallet_amount");
				}
			
			}catch(Exception e){
				e.printStackTrace();
			}

			return null;
			
		}
		protected void onPostExecute(String result)
		{
			// The fields persist across runs, so a value from an earlier successful run also
			// passes this check.
			if (mwamt == null) return;
			// Disabled again after a result, so another encash needs the detail fetch to enable
			// the button again.
			encash.setEnabled(false);
			txtwalletamt.setText("EON વેલેટમાં જમા  Rs. "+ mwamt);
            

         	SharedPreferences prefswamt = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor wamteditor = prefswamt.edit();
			wamteditor.putString("wallet_amount", mwamt);
			wamteditor.commit();
		
		}
			
		}
		
		public class encashCreditslinkCredits extends AsyncTask<String,String,String>
		{
			
			String encashurl_ = encashUrl;
			
			@Override
		protected String doInBackground(String... params) {
			try{
				JsonParser parser = new JsonParser();
				JSONObject jobj = parser.getJSONFromUrl(encashurl_);
				int val=jobj.length();
				// A single-key response is treated as an error carrying ErrorMessage, and more
				// keys are read as the full detail set.
				if(val == 1)
				{
					errormsg = jobj.getString("ErrorMessage");
				}else if (val > 1){
					ecredits= jobj.getString("credits");
					elinkcredits= jobj.getString("link_credits");
					emincredits = jobj.getString("min_credits");
					eminlinkcredits = jobj.getString("min_link_credits");
					ecreditamt = jobj.getString("credit_amount");
					elinkcreditamt = jobj.getString("link_credit_amount");
					ewalletamt = jobj.getString("wallet_amount");
				}
			
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
						
		}
		protected void onPostExecute(String result)
		{
			// ecredits stays null after an error response or a failure, so errormsg is shown
			// (itself null after an exception) and no click handler is attached.
			if (ecredits == null) {
				txttEarned.setText(errormsg);
				return;
			}
			ecr = Integer.parseInt(ecredits);
			elcr = Integer.parseInt(elinkcredits);
			emincr = Integer.parseInt(emincredits);
			eminlcr = Integer.parseInt(eminlinkcredits);
				ecramt = Integer.parseInt(ecreditamt);
				elcramt = Integer.parseInt(elinkcreditamt);
				ewamt = Integer.parseInt(ewalletamt);
			
				 // Either type reaching its minimum enables the button; e.g. credits 5 with
				 // minimum 10 and link credits 3 with minimum 2 still enables it.
				 if (ecr >= emincr || elcr >= eminlcr) {
						encash.setEnabled(true);
				 }
			
			// tcramt and tlcramt start at 0 and are set only in these branches, so a type below
			// its minimum adds nothing to the total; e.g. 12 credits at Rs. 2 gives 24.
			if (ecr >= emincr) {
					tcramt = ecr*ecramt;
					txtcredit.setText(ecredits+" x "+"Rs. "+ecramt+" = "+String.valueOf(tcramt));
			}
				
			if (elcr >= eminlcr) {
				tlcramt = elcr*elcramt;
				txtlinkcredit.setText(elinkcredits+" x "+"Rs. "+elinkcreditamt+" = "+String.valueOf(tlcramt));
			}
				
			txttEarned.setText("જમા ક્રેડીટ = "+ (String.valueOf(tcramt+tlcramt)));
			txtwalletamt.setText("EON વેલેટમાં જમા Rs. "+ewamt);
			
			// When neither type qualifies, the raw counts replace the computed lines and the total
			// label is overwritten with a message.
			if (ecr < emincr && elcr < eminlcr) {
				txtcredit.setText(ecredits);
				txtlinkcredit.setText(elinkcredits);
				txttEarned.setText("તમે જમા ક્રેડીટ રોકડાં નાણાં કરવાં હમણાં નહીં");
			}
				
			encash.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The two trailing path segments flag credits and link credits in that
						// order, 1 when that type meets its minimum and 0 otherwise; when neither
						// does, no request is sent.
						if (ecr >= emincr && elcr >= eminlcr) {
							addcrediturl="http://203.0.113.10/auth/encashcredits/"+userid+"/"+1+"/"+1+"/";
							new addCreditlinkCredits().execute();
							
						}else if (ecr >= emincr && elcr < eminlcr) {
							addcrediturl="http://203.0.113.10/auth/encashcredits/"+userid+"/"+1+"/"+0+"/";
							new addCreditlinkCredits().execute();
							
						}else if (ecr < emincr && elcr >= eminlcr) { 
							addcrediturl="http://203.0.113.10/auth/encashcredits/"+userid+"/"+0+"/"+1+"/";
							new addCreditlinkCredits().execute();
							
						}
										
					}
				});
		}//end of onPoatExecute
			
		}
		@Override
		public void onBackPressed() {
			// The system back key does the same as the back icon, returning to MPosWallet and
			// closing this screen.
			Intent intent = new Intent(EncashCredits.this, MPosWallet.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

}
