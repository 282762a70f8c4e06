/*
 * Shows the locate-us page with its heading in the Shruti font; both the back and home images lead
 * to MainActivity, clearing the screens above it.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Locate us page: where to find the company.
 */
public class LocateUsActivity extends Activity {

	ImageView back, home;
	TextView headingtxt;
	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locate_us);

		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		headingtxt = (TextView) findViewById(R.id.headingtextview);
		headingtxt.setTypeface(tf);
		headingtxt.setText("અમને શોધો");

		back = (ImageView) findViewById(R.id.imageView1);
		home = (ImageView) findViewById(R.id.imageView4);
		View.OnClickListener toMain = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocateUsActivity.this, MainActivity.class);
				// CLEAR_TOP reuses a MainActivity already below in the task and removes the
				// screens stacked above it, instead of adding a second menu.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		back.setOnClickListener(toMain);
		home.setOnClickListener(toMain);
	}
}
