/*
 * Profile hub screen: it labels its sections with a font loaded from assets and sends the user to
 * the main screen, the profile screen or a wallet screen chosen from the user_type preference. The
 * back image and the system back button both write false to the ProgressBar flag in default shared
 * preferences as they leave. Each of the four click targets adds CLEAR_TOP and finishes this
 * activity.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Information extends Activity {
	
	ImageView back,home;
	LinearLayout subslinear,Walletlinear,devicelinear;
	TextView txdevice,txsubscription,txwallet,headingtxt;
	String usertype;
	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		
		SharedPreferences iPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read once at creation and defaults to CUSTOMER, so a missing value opens CustomerWallet.
		usertype = iPrefs.getString("user_type","CUSTOMER");
		
		headingtxt = (TextView) findViewById(R.id.headingtextview);
		headingtxt.setTypeface(tf);
		headingtxt.setText("તમારો પ્રોફાઇલ");
		
		subslinear = (LinearLayout) findViewById(R.id.subslinear);
		Walletlinear = (LinearLayout) findViewById(R.id.walletlinear);
		
		txdevice = (TextView) findViewById(R.id.textView1);
		txsubscription = (TextView) findViewById(R.id.textView2);
		txwallet = (TextView) findViewById(R.id.textView3);
		
		
		txsubscription.setTypeface(tf);
		txsubscription.setText("આપની વિગત");
		
		txwallet.setTypeface(tf);
		txwallet.setText("EON વોલેટ");
		
		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView4);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// Setting in SharedFlag to Progress Bar
				SharedPreferences prefs = 
	                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            SharedPreferences.Editor editor_flag = prefs.edit();
	            // commit() finishes the write before the intent below starts MainActivity.
	            editor_flag.putBoolean("ProgressBar", false);
	            editor_flag.commit();
	            
				Intent Int = new Intent(Information.this,MainActivity.class);
				Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Int);
				finish();
			}
		});
		
		// Goes to the main screen like back, but leaves the ProgressBar flag unchanged.
		home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent Int = new Intent(Information.this,MainActivity.class);
				Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Int);
				finish();
			}
		});
		// Finishing after startActivity removes this screen from the stack.
		subslinear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent Int = new Intent(Information.this,MyProfile_Activity.class);
				Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Int);
				finish();
			}
		});
		
		Walletlinear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The match ignores case; any other stored type opens MPosWallet.
				if (usertype.equalsIgnoreCase("CUSTOMER")) 
				{
					Intent Int = new Intent(Information.this,CustomerWallet.class);
					Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Int);
					finish();
				}
				else
				{
					Intent Int = new Intent(Information.this,MPosWallet.class);
					Int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(Int);
					finish();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed() only finishes the activity, so the flag write below still runs in
		// this same call.
		super.onBackPressed();
		// Setting in SharedFlag to Progress Bar
				SharedPreferences prefs = 
	                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            SharedPreferences.Editor editor_flag = prefs.edit();
	            editor_flag.putBoolean("ProgressBar", false);
	            editor_flag.commit();
	}
}
