/*
 * Shows a title and a message read from the intent extras msgTitle and msgBroad, and closes itself
 * when the OK button is pressed.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Broadcast Message page
 *
 */
public class BroadcastMessage extends Activity{
	TextView txtitle, txmsg;
	CharSequence mTitle, bMessage;
	Button okbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcastmessage);

		txtitle=(TextView)findViewById(R.id.msgtitle);
		txmsg=(TextView)findViewById(R.id.broadcastmsg);
		okbutton = (Button) findViewById(R.id.button1);

		Intent intent= getIntent();
		// A missing extra yields null, and setText then leaves that view empty.
		String message= intent.getStringExtra("msgBroad");
		String mtitle= intent.getStringExtra("msgTitle");
		txtitle.setText(mtitle);
		txmsg.setText(message);
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
}
