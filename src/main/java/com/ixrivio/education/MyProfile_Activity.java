/*
 * Shows the user's profile screen. It reads cached account values from the default shared
 * preferences and fills the labels using the bundled Shruti font. It then fills the standard,
 * semester and subscription-end fields in one of two ways. When offline, it uses the cached
 * subscription status and end date. When online, it builds a request URL from the device's
 * hardware address and runs UserProfileVerification. That task stores the JSON reply in outer
 * fields off the UI thread, then fills the same three fields on the UI thread. Both the back image
 * and the system back key return to Information and finish this activity.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile_Activity extends Activity {

	TextView heading,language,customer_Id,board,standard,semester,subscription_Period,promo_Code,credits_Earned,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10, tv11,tv12,tv13;
	ImageView back;
	String board_str,language_str,customer_Id_str,standard_str,semester_str,subscription_Period_str,promo_Code_str,credits_Earned_str;
	ConnectionDetector_Check_For_Internet cd;
	Date Subs_Enddate,currentdate;
	/**
	 * Fields shared with the inner task: doInBackground writes Subs_status, enddate, standard_str
	 * and the rest, and onPostExecute reads them, so they hold the latest reply.
	 */
	String Subs_status,regmobile,enddate,startdate,SubsEnddate,ErrorMsg,URL,MAC_ADDRESS,subscriptionstatus,demoid,promocode,credits;
	String[] Subsenddate;
	Typeface tf;
	String cur_date,mwalletamt,subsstd,subssem,subsenddate,walletamt;
	/**
	 * sdf parses stored end dates as yyyy-MM-dd HH:mm:ss and date_format renders them as
	 * dd-MM-yyyy. The inner task uses both, so onCreate must set them before the task starts.
	 */
	SimpleDateFormat sdf,date_format;
	Calendar cal;
	SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile_);
		
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		back=(ImageView)findViewById(R.id.imageView1);
		language=(TextView)findViewById(R.id.Language_editText);
		customer_Id=(TextView)findViewById(R.id.CustomerID_editText);
		board=(TextView)findViewById(R.id.Board_editText);
		standard=(TextView)findViewById(R.id.Standard_editText);
		semester=(TextView)findViewById(R.id.Semester_editText);
		subscription_Period=(TextView)findViewById(R.id.Subscription_Period_editText);
		promo_Code=(TextView)findViewById(R.id.PromoCode_editText);
		credits_Earned=(TextView)findViewById(R.id.Credits_Earned_editText);
		
		heading=(TextView)findViewById(R.id.headingtextview);
		tv2=(TextView)findViewById(R.id.textView3);
		tv3=(TextView)findViewById(R.id.textView4);
		tv4=(TextView)findViewById(R.id.textView5);
		tv5=(TextView)findViewById(R.id.textView6);
		tv6=(TextView)findViewById(R.id.textView7);
		tv7=(TextView)findViewById(R.id.textView8);
		tv8=(TextView)findViewById(R.id.textView9);
		tv9=(TextView)findViewById(R.id.textView10);
		tv10=(TextView)findViewById(R.id.regmobile);
		tv11=(TextView)findViewById(R.id.mobileno);
		tv12=(TextView)findViewById(R.id.eonwallet);
		tv13=(TextView)findViewById(R.id.Walletamt);
		
		// Any key missing from preferences gives null, and each guarded setText below then skips
		// its view, which keeps whatever the layout defines.
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		subscriptionstatus=prefs.getString("subcribe_status", null);
		demoid=prefs.getString("Userid_", null);
		promocode=prefs.getString("promocode_", null);
		credits=prefs.getString("credits_", null);
		subsstd=prefs.getString("subcribe_std", null);
		subssem=prefs.getString("subcribe_sem", null);
		subsenddate=prefs.getString("End_date",null);
		regmobile=prefs.getString("PhoneNo",null);
		walletamt=prefs.getString("wallet_amount",null);
		cal = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		cur_date=sdf.format(cal.getTime());
		
		date_format = new SimpleDateFormat("dd-MM-yyyy");

		// Captions get fixed Gujarati-script text in the bundled font. Board and language always
		// get fixed values here, not stored ones.
		tv2.setTypeface(tf);
		tv2.setText("EON આઈડી :");
		tv3.setTypeface(tf);
		tv3.setText("બોર્ડ :");
		tv4.setTypeface(tf);
		tv4.setText("ભાષા :");
		tv5.setTypeface(tf);
		tv5.setText("ધોરણ :");
		tv6.setTypeface(tf);
		tv6.setText("સત્ર :");
		tv7.setTypeface(tf);
		tv7.setText("લવાજમ :");
		tv8.setTypeface(tf);
		tv8.setText("પ્રોમો કોડ  :");
		tv9.setTypeface(tf);
		tv9.setText("જમા ક્રેડિટ :");
		tv10.setTypeface(tf);
		tv10.setText("રજી મોબાઇલ નં");
		board.setTypeface(tf);
		board.setText("ગુજરાત રાજ્ય શૈક્ષણિક બોર્ડ");
		language.setTypeface(tf);
		language.setText("ગુજરાતી");
		tv12.setTypeface(tf);
		tv12.setText("EON વોલેટ");
		heading.setTypeface(tf);
		heading.setText("તમારો પ્રોફાઇલ");
		
		if(regmobile != null)
		{
			tv11.setTypeface(tf);
			tv11.setText(""+regmobile);
		}
		
		if(walletamt != null)
		{
			tv13.setTypeface(tf);
			tv13.setText(""+walletamt);
		}
		
		
		if (demoid!= null) {
			customer_Id.setTypeface(tf);
			customer_Id.setText(demoid);

		}

		if (promocode!= null) {

			promo_Code.setTypeface(tf);
			promo_Code.setText(promocode);
		}

		if (credits!= null) {
			credits_Earned.setTypeface(tf);
			credits_Earned.setText(credits);
		}
		
		// device identifier: Wi-Fi MAC, falling back to the Bluetooth address
		WifiManager m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo m_wInfo = m_wm.getConnectionInfo();
		String macaddr = m_wInfo.getMacAddress();

		// The empty-string check is written as "".equals(macaddr), so it is false for null rather
		// than throwing, and null still falls to the else branch. MAC_ADDRESS becomes the last
		// path segment of the online profile URL, so it must be set before the connectivity check.
		if (!"".equals(macaddr) && macaddr != null) {
			MAC_ADDRESS = macaddr;
		} else {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// The adapter is switched on first when it is off, and only then is its address read.
			if (!mBluetoothAdapter.isEnabled()) {

				mBluetoothAdapter.enable();
			}

			MAC_ADDRESS = mBluetoothAdapter.getAddress();
		}

		cd = new ConnectionDetector_Check_For_Internet(getApplicationContext());
		// Offline, the profile comes from cached preferences. Online, it comes from the server
		// through the task.
		if (cd.isConnectingToInternet() == false) {
			// Offline, only a cached status of "Yes" (any case) counts as subscribed. Any other
			// value, including a missing key, shows demo placeholders in all three fields.
			if (subscriptionstatus != "" && subscriptionstatus != null && subscriptionstatus.equalsIgnoreCase("Yes")) {

				// The stored end date may carry a '+'-prefixed suffix. Splitting keeps only the
				// text before the first '+', which sdf parses and date_format re-renders as
				// dd-MM-yyyy. If parsing fails, SubsEnddate keeps its previous value. This branch
				// needs End_date present whenever the status is "Yes".
				Subsenddate = subsenddate.split("\\+");

				 try {
					Subs_Enddate = sdf.parse(Subsenddate[0]);
					SubsEnddate=date_format.format(Subs_Enddate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				standard.setTypeface(tf);
				standard.setText(subsstd);
				semester.setTypeface(tf);
				semester.setText(subssem);
				subscription_Period.setTypeface(tf);
				subscription_Period.setText(SubsEnddate);
			}
			else { 
				standard.setTypeface(tf);
				standard.setText("ડેમો");

				semester.setTypeface(tf);
				semester.setText("ડેમો");
				subscription_Period.setTypeface(tf);
				subscription_Period.setText("ડેમો");
			}
		}
		else {
			// URL must be assigned before the task is constructed, because the task copies it into
			// its own field when it is created.
			URL = "http://203.0.113.10/auth/" + MAC_ADDRESS;
			new UserProfileVerification().execute();
		}
		
		
		// Relaunches Information with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
		// Information instance are removed, then finishes this screen. onBackPressed does the
		// same.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyProfile_Activity.this,
						Information.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(MyProfile_Activity.this, Information.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	} 
	
	/**
	 * Fetches this device's profile on a background thread and stores the reply in the activity's
	 * fields. onPostExecute then applies them to the views on the UI thread.
	 */
	public class UserProfileVerification extends AsyncTask<String, String, String> {

	        JsonParser jParser;
	        JSONObject json;
	        JSONArray dataJsonArr=null;

	     // profile endpoint for this device
	       String yourJsonStringUrl = URL;

	     @Override
	     protected void onPreExecute() {

	     }

	     @Override
	     protected String doInBackground(String... arg0) {
	         // getting JSON string from URL
	    	 
	    	 try{
	  	    	jParser = new JsonParser();
	            json = jParser.getJSONFromUrl(yourJsonStringUrl);

		  		// A reply with exactly one key is treated as an error reply: only "status" goes
		  		// into ErrorMsg. Subs_status stays unset, so onPostExecute shows the demo
		  		// placeholders.
		  		if(json.length()==1)
		  		{
					
		  			try{
						ErrorMsg=json.getString("status");
					}
		  			catch(Exception e){
		  				e.printStackTrace();
		  			}
		  		}
		  		else
		  		{
					
		  			// In a full reply each getString throws JSONException when its key is absent.
		  			// The outer catch absorbs it, so fields before the missing key are filled and
		  			// those after it keep their prior values.
		  			Subs_status=json.getString("status");
					customer_Id_str=json.getString("customer_id");
					board_str=json.getString("board");
					language_str=json.getString("language");
					standard_str=json.getString("standard");
					semester_str=json.getString("scheme");
					credits_Earned_str=json.getString("credits");
					enddate=json.getString("end_date");	
					startdate=json.getString("start_date");	
					mwalletamt=json.getString("wallet_amount");	
		  		}

	    	 }catch(JSONException e)
	    	 {
	    		 e.printStackTrace();
	    	 }
	    	 
	    	 // The returned string is not used. onPostExecute works only from the fields set
	    	 // above.
	    	 return "Executed";
	    	 

	     }

	     @Override
	     protected void onPostExecute(String strFromDoInBg) {

	    	 // Online, the subscribed value is "Subscribed" (any case), unlike the offline "Yes".
	    	 // The end date gets the same '+' trimming and dd-MM-yyyy re-rendering as the offline
	    	 // path.
	    	 if (Subs_status != "" && Subs_status != null&& Subs_status.equalsIgnoreCase("Subscribed")) {

					Subsenddate = enddate.split("\\+");

					try {
						Subs_Enddate = sdf.parse(Subsenddate[0]);
						SubsEnddate=date_format.format(Subs_Enddate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					standard.setTypeface(tf);
					standard.setText(standard_str);
					semester.setTypeface(tf);
					semester.setText(semester_str);
					subscription_Period.setTypeface(tf);
					subscription_Period.setText(SubsEnddate);
				
	    	 }
				else
				{
					standard.setTypeface(tf);
					standard.setText("ડેમો");

					semester.setTypeface(tf);
					semester.setText("ડેમો");
					subscription_Period.setTypeface(tf);
					subscription_Period.setText("ડેમો");
				}
				
	    }
	 }
}
