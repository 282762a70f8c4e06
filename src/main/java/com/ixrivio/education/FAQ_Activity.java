/*
 * Lists frequently asked questions and their answers, loaded from a local SQLite helper, in a
 * ListView using a bundled typeface. onCreate sets the heading and fills data through fillData,
 * and only then builds the adapter, so the list starts with the loaded entries. The back icon
 * resets the ProgressBar preference flag and returns to MainActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FAQ_Activity extends Activity {

	ImageView back;
	ListView ls;
	ListAdapter adapter;
	Typeface tf;
	TextView tv;
	String q, ans,q1, ans1,q2, ans2,q3, ans3;
	String URL;
	private List<String> data ;
	ConnectionDetector_Check_For_Internet cd;
	
	int faq=0;
	
	MySqliteHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_);
		
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
				
		tv = (TextView) findViewById(R.id.textView2);
		tv.setTypeface(tf);
		tv.setText("વારંવાર પૂછાતાં પ્રશ્નો");	
		
		db = new MySqliteHelper(FAQ_Activity.this);
		data = new ArrayList<String>();
		fillData(); 
		
		// Setting the adapter to the ListView			
				adapter = new ListAdapter(FAQ_Activity.this, data,tf);
				ls = (ListView)findViewById(R.id.listView1);
				ls.setAdapter(adapter);
		
		back = (ImageView) findViewById(R.id.imageView1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor_flag = prefs.edit();
				// Cleared before leaving so the flag reads false when MainActivity starts, and
				// commit writes it synchronously.
				editor_flag.putBoolean("ProgressBar",false);
				editor_flag.commit();
				Intent intent = new Intent(FAQ_Activity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	
	private void fillData() { 
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    // jsonlength in the default preferences holds the FAQ count; when it is unset this is
		    // 0, and zero entries are requested.
		    faq = prefs.getInt("jsonlength", 0);
			
			// questions and answers together: two entries per FAQ
			String[] final_faqs=(db.getAllFaqs(faq*2));
		     for(int t=0;t<final_faqs.length;t++)
		     {
		    	 // Null slots are skipped, so data may hold fewer than faq*2 items; e.g. a count
		    	 // of 3 requests 6 strings.
		    	 if(final_faqs[t]!=null){
		    	 data.add(final_faqs[t]);
		        }
		     }
	}

	

}
