/*
 * Shows the outcome of a recharge passed in as intent extras, then sends the user back to
 * SendRecharge. The status label shows Transaction_Status only when it equals "Completed",
 * ignoring case, and "Transaction Failed" otherwise. The receiver, amount and sender balance are
 * shown only when present. A present Sender_WAmount also replaces "wallet_amount" in default
 * preferences, the same key RechargeEONWallet writes.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RechargeStatus extends Activity {

	String transStatus,transrcvrId,transRecamt,transSendWamt;
	TextView tranStatus,custId,tranAmount,curWAmount;
	Button okbutton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_status);
		
		Intent intent=getIntent();
		
		transStatus = intent.getStringExtra("Transaction_Status");
		transrcvrId = intent.getStringExtra("Receiver_Id");
		transRecamt = intent.getStringExtra("Recharge_Amount");
		transSendWamt = intent.getStringExtra("Sender_WAmount");
		
		tranStatus = (TextView) findViewById(R.id.textView1);
		custId = (TextView) findViewById(R.id.textView3);
		tranAmount = (TextView) findViewById(R.id.textView5);
		curWAmount = (TextView) findViewById(R.id.textView7);
		okbutton = (Button)findViewById(R.id.okbutton);
		
		// transStatus is used without a null check, so callers must supply Transaction_Status.
		if(transStatus.equalsIgnoreCase("Completed"))
		{
			tranStatus.setText(transStatus);
		}
		else
		{
			tranStatus.setText("Transaction Failed");
		}
		
		// A missing extra leaves the layout's own text in place.
		if(transrcvrId!=null)
		{
			custId.setText(transrcvrId);
		}
		if(transRecamt!=null)
		{
		tranAmount.setText(transRecamt);
		}
		
		if(transSendWamt!=null)
		{
			curWAmount.setText(transSendWamt);
			
			SharedPreferences rPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor rPrefsEdit = rPrefs.edit();
    		rPrefsEdit.putString("wallet_amount", transSendWamt);
			rPrefsEdit.commit();
		}
		
		okbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeStatus.this,SendRecharge.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this activity first. SendRecharge is then started with
		// CLEAR_TOP so that an existing instance in the task comes forward.
		super.onBackPressed();
		Intent intent = new Intent(RechargeStatus.this,SendRecharge.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
