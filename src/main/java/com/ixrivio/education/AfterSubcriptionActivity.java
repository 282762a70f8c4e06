/*
 * Lists the subjects stored as subscribed in the local database, under a heading built from the
 * standard and semester saved in default preferences. fillData copies the database rows into the
 * list that backs the adapter. Tapping a row looks up the subject's other name through
 * MySqliteHelper and then opens SelectChapter. The back icon, the home icon and the system back
 * key each return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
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

/*
 * All subscribed subjects are shown on this page.
 * Selecting a single subject opens its chapters.
 */
public class AfterSubcriptionActivity extends Activity{

	ImageView back,home;
	Typeface tf;
	String[] subarray;
	MySqliteHelper db;
    SharedPreferences prefs;
    String std,sem;
    String std_and_sem;
    ConnectionDetector_Check_For_Internet cd;
	TextView headingforsubject;
	private List<String> data;
	ListView listView;
	ListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_subcription);

		// The same typeface is applied to the heading and handed to the list adapter, so the
		// heading and the rows use one font.
		tf =Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		db=new MySqliteHelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		headingforsubject = (TextView)findViewById(R.id.HeadingText);
		listView = (ListView) findViewById(R.id.listView1);
    
		headingforsubject.setTypeface(tf);


		data = new ArrayList<String>();

		// fillData fills the very list just passed to the adapter, and it does so before
		// setAdapter attaches the adapter to the view.
		adapter = new ListAdapter(AfterSubcriptionActivity.this, data,tf); 
		fillData();
		listView.setAdapter(adapter);

		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView3);

		/*
		 * on click listener for back button
		 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AfterSubcriptionActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		/*
		 * on click listener for home button
		 */
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AfterSubcriptionActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});


		//Fetching value of standard and semester from preference.
		std=prefs.getString("subcribe_std", null);
		sem=prefs.getString("subcribe_sem", null);	

		//Displaying the semester only when std != 10 .
		if(std.equalsIgnoreCase("10"))
		{
			headingforsubject.setText("ધોરણ -"+std);
		}
		else
		{
			headingforsubject.setText("ધોરણ -"+std+"   સત્ર -"+sem);
		}

		/*
		 * on item click listener.
		 * selecting the subject from subscribed list
		 * and opening its chapter list
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{ 
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) { 
				
				// The row value is the subject name as displayed; it is the key for
				// getSubjectName, and both forms travel to SelectChapter as the extras subject and
				// Gujarati.
				String selectedgujarati= (String)listView.getItemAtPosition(position);
				Intent i = new Intent(AfterSubcriptionActivity.this, SelectChapter.class);
				String subnameineng= db.getSubjectName(selectedgujarati);
				i.putExtra("subject", subnameineng);
				i.putExtra("Gujarati", selectedgujarati);
				startActivity(i);
			} 
		}); 
	}
 
	/**
	 * Fill data into list
	 */
	void fillData() 
	{ 
		// Null entries in the returned array are skipped, so the list holds only real names; an
		// empty array leaves the list empty and the screen shows no rows.
		String[] cnt= db.getsubscribedsubjects();
		for(int i=0;i<cnt.length;i++) 
		{
			if(cnt[i]!=null)
				data.add(cnt[i]);
		}	
	}
	
	/*
	 * Over ride back navigation
	 * back click listener
	 */
	@Override
	public void onBackPressed() 
	{
		// Same destination as the back and home icons: CLEAR_TOP removes activities above an
		// existing MainActivity, and finish drops this one as well.
		Intent i= new Intent(AfterSubcriptionActivity.this,MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	} 
}
