/*
 * Registers the user's mobile number for this device on first run. onCreate styles the labels and
 * picks a device identifier. Tapping the accept label checks connectivity and a ten-digit number,
 * builds the registration URL and runs Register. Register sends the request off the main thread,
 * then opens VerifyMobileNumber. With no connection, an alert is shown whose button ends the
 * process.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/*
 * First run: the user's mobile number is registered and an OTP is asked for it.
 */
public class GetPhoneNumber extends Activity {

	EditText phone;
	TextView tv, accept;
	/**
	 * State shared by onCreate, the click listener and Register: address is set once in onCreate,
	 * while phno and url are set again on each valid tap.
	 */
	String phno, address, url;
	Typeface tf;
	ConnectionDetector_Check_For_Internet cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_phone_number);

		tv = (TextView) findViewById(R.id.textView3);
		phone = (EditText) findViewById(R.id.editText1);
		accept = (TextView) findViewById(R.id.textView1);

		cd = new ConnectionDetector_Check_For_Internet(getApplicationContext());
		tf = Typeface.createFromAsset(getAssets(), "Shruti.ttf");
		tv.setTypeface(tf);
		tv.setText("આપનો મોબાઈલ નંબર ");
		accept.setTypeface(tf);
		accept.setText("સ્વીકારો\u200b");

		// The device is identified by its Wi-Fi MAC, falling back to the Bluetooth address
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddrWifi = wifiInf.getMacAddress();
		// An empty string counts as no Wi-Fi address, the same as null.
		if (macAddrWifi != null && !macAddrWifi.equals("")) {
			address = macAddrWifi;
		} else {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
			address = mBluetoothAdapter.getAddress();
		}

		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cd.isConnectingToInternet()) {
					phno = phone.getText().toString().trim();
					// Only exactly ten digits pass after trimming: 9876543210 does, while
					// +919876543210 or 98765 43210 get the error toast.
					if (phno.matches("[0-9]{10}")) {
						url = "http://203.0.113.10/demo/register/" + phno + "/" + address + "/chennai";
						Toast.makeText(getApplicationContext(), "You will receive an OTP Shortly...",
								Toast.LENGTH_LONG).show();
						// Register copies url into its own field when it is constructed, so the
						// URL built just above is the one fetched.
						new Register().execute();
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter a valid Mobile Number", Toast.LENGTH_LONG).show();
					}
				} else {
					ConnectInternet_Alert();
				}
			}
		});
	}

	public class Register extends AsyncTask<String, String, String> {

		String JsonStringUrl = url;

		@Override
		protected String doInBackground(String... params) {
			// The reply is not read, and getJSONFromUrl catches its own errors, so onPostExecute
			// runs and moves on whatever the outcome.
			new JsonParser().getJSONFromUrl(JsonStringUrl);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Passes the number and identifier on under the keys phoneno and Address, then
			// finishes so Back does not return here.
			Intent intent = new Intent(GetPhoneNumber.this, VerifyMobileNumber.class);
			intent.putExtra("phoneno", phno);
			intent.putExtra("Address", address);
			startActivity(intent);
			finish();
		}
	}

	private void ConnectInternet_Alert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Connect to the Internet");
		alert.setMessage("No Internet Connection...Please Connect to the Internet and Proceed...");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				System.exit(0);
			}
		});
		alert.show();
	}
}
