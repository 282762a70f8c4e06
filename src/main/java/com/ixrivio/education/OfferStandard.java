/*
 * Lists the standards stored in the local database as Gujarati-prefixed rows and opens SelectSem
 * for the tapped row. onCreate fills data through fillData before building ListAdapter over it
 * with the shared typeface. Back and home both write false to the "ProgressBar" preference and
 * return to MainActivity.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OfferStandard extends Activity{
	Typeface tf;
	 ListAdapter adapter;
	 /**
	  * Rows built by fillData, one per non-null standard.
	  */
	 private List<String> data;
	 MySqliteHelper db;
	TextView tv1;
	ImageView back,home;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_standard);
		back=(ImageView) findViewById(R.id.imageView1);
		home=(ImageView) findViewById(R.id.imageView3);
		
		tf = Typeface.createFromAsset(getAssets(),"Shruti.ttf");
		tv1=(TextView) findViewById(R.id.textView2);
		tv1.setTypeface(tf);
		tv1.setText("ઓફર");
		
		db=new MySqliteHelper(this);
		
		data = new ArrayList<String>(); 

        // Runs before the adapter is built, so the adapter is created from the populated list.
        fillData(); 

        adapter = new ListAdapter(this, data, tf); 

        ListView lvMain = (ListView) findViewById(R.id.listView1); 

        lvMain.setAdapter(adapter); 

			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// commit writes the flag synchronously before MainActivity is started.
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor_flag = prefs.edit();
					editor_flag.putBoolean("ProgressBar",false);

					editor_flag.commit();
					Intent in = new Intent(OfferStandard.this, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}
			});
			
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor_flag = prefs.edit();
					editor_flag.putBoolean("ProgressBar",false);

					editor_flag.commit();
					Intent in = new Intent(OfferStandard.this, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}
			});
		
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) { 

                // Sending an Intent to another activity and passing some values
                // via that Intent.
                String itemposition=String.valueOf(position+1);
                Intent in = new Intent(OfferStandard.this, SelectSem.class);
                in.putExtra("stdposition", itemposition);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();


            }
    	});
	}

	 /**
	  * Each non-null name from getAllStandard becomes "ધોરણ-" plus the name, and an empty array
	  * leaves the list empty.
	  */
	 void fillData() {
			
			String[] std=db.getAllStandard();
			for(int i=0; i<std.length; i++){
				if(std[i]!=null){
					data.add("ધોરણ-"+std[i]);
				}
    		}
		}
}
