/*
 * Lists every non-null standard from the local database in a ListView as a Gujarati label, drawn
 * with a typeface loaded from the app's assets. Tapping a row opens SelectDemoSubject with the
 * row's label and its 1-based position as extras. The back and home icons behave identically: they
 * set the "first" preference to false and return to an existing MainActivity.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class PlayDemo extends Activity {

	ImageView back,home;
	String url;
	String ErrorMsg;
	Typeface tf;
	TextView tv;
	private List<String> data;
	ListAdapter adapter;
	MySqliteHelper db;
	String Sem_1_Subjects_str;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	String listdata,ex;
	SharedPreferences prefs;
	String[] sub_code,sub_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_demo);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The same typeface is handed to the list adapter and the title, so every row and the
		// header use the font from the assets.
		tf=Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView3);
		tv = (TextView) findViewById(R.id.textView2);
		
		db = new MySqliteHelper(PlayDemo.this);
		
		data = new ArrayList<String>();
		// The list is filled before the adapter wraps it, so the rows are present on first layout
		// without a change notification.
		fillData();
		adapter = new ListAdapter(this, data, tf);

		final ListView lvMain = (ListView) findViewById(R.id.listView1);          
		lvMain.setAdapter(adapter); 
		
		tv.setTypeface(tf);
		tv.setText("ડેમો જોવા"); 
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs1 = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor_flag = prefs1.edit();
				// commit() writes synchronously, so the flag is saved before MainActivity starts.
				editor_flag.putBoolean("first", false);	
				editor_flag.commit();
		
				Intent intent=new Intent(PlayDemo.this,MainActivity.class);
				// CLEAR_TOP brings back the existing MainActivity and removes the activities above
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs1 = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor_flag = prefs1.edit();
				editor_flag.putBoolean("first", false);
				editor_flag.commit();

				Intent intent = new Intent(PlayDemo.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				listdata = (String) parent.getItemAtPosition(position);
				// The position counts only the rows actually added, so it follows the shown list
				// and not the index in getAllStandard; the third row sends "3".
				ex = String.valueOf((position+1));
				
				Intent i = new Intent(PlayDemo.this,SelectDemoSubject.class);
				i.putExtra("listposition", listdata);
				i.putExtra("position", ex);
				startActivity(i);
			}

		});
	}
	
	/**
	 * Appends one label per non-null standard; null entries are skipped, and an empty array leaves
	 * the list empty.
	 */
	void fillData() {
		String[] std =db.getAllStandard();
		for(int i=0;i<std.length;i++)
		{
			if(std[i] != null){
			  data.add("ધોરણ-"+std[i]);
			}
		}
	}
}
