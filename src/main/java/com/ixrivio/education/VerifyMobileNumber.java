/*
 * Verifies a phone number by taking a six-digit OTP and an optional seven-character promo code,
 * one character per input box, and sending them to a server with the phone number and address from
 * the launching intent. Each box's TextWatcher appends its character to a shared StringBuilder
 * only when the builder's length equals that box's position, then moves focus on, so the builder
 * fills in box order. Boxes et1–et6 feed otp and et7–et13 feed pcode. The verify button builds a
 * URL from these values and runs VerifyPhone in the background; on success the returned account
 * fields go into default SharedPreferences and a dialog leads to MainActivity. A five-minute
 * countdown gates the resend button, whose click runs Resend_OTP and starts another countdown.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobileNumber extends Activity {
	
	/**
	 * et1–et6 hold one OTP digit each; et7–et13 hold one promo-code character each.
	 */
	EditText et1,et2,et3,et4,et5,et6,et7,et8,et9,et10,et11,et12,et13;
	/**
	 * tv1–tv10 show the phone number one character per view, while verify and resend act as
	 * buttons.
	 */
	TextView tv,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,verify,resend,promo_guj;
	String phno,address,otpass;
	CountDownTimer timer;
	/**
	 * Each character's index in these builders equals its box position, and the watchers use the
	 * builder length to decide which box may write or remove next.
	 */
	StringBuilder otp,pcode;
	/**
	 * Written by the background tasks from the server's JSON and read by VerifyPhone.onPostExecute
	 * on the main thread.
	 */
	String status,ErrorMsg,demo_id,promocode_,credits_,status_,walletamt,usertype,refpromocode,phonenum,promo_code;
	/**
	 * Each must be set before its task object is created, because the task copies the value in a
	 * field initializer.
	 */
	String url,resend_url;
	
	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_mobile_number);
		
		et1 = (EditText) findViewById(R.id.editText11);
		et2 = (EditText) findViewById(R.id.editText12);
		et3 = (EditText) findViewById(R.id.editText13);
		et4 = (EditText) findViewById(R.id.editText14);
		et5 = (EditText) findViewById(R.id.editText15);
		et6 = (EditText) findViewById(R.id.editText16);
		et7 = (EditText) findViewById(R.id.editText17);
		et8 = (EditText) findViewById(R.id.editText18);
		et9 = (EditText) findViewById(R.id.editText19);
		et10 = (EditText) findViewById(R.id.editText20);
		et11= (EditText) findViewById(R.id.editText21);
		et12 = (EditText) findViewById(R.id.editText22);
		et13 = (EditText) findViewById(R.id.editText23);
		
		tv= (TextView) findViewById(R.id.textView3);
		tv1= (TextView) findViewById(R.id.editText1);
		tv2= (TextView) findViewById(R.id.editText2);
		tv3= (TextView) findViewById(R.id.editText3);
		tv4= (TextView) findViewById(R.id.editText4);
		tv5= (TextView) findViewById(R.id.editText5);
		tv6= (TextView) findViewById(R.id.editText6);
		tv7= (TextView) findViewById(R.id.editText7);
		tv8= (TextView) findViewById(R.id.editText8);
		tv9= (TextView) findViewById(R.id.editText9);
		tv10= (TextView) findViewById(R.id.editText10);
		verify= (TextView) findViewById(R.id.textView1);
		resend= (TextView) findViewById(R.id.textView4);
		promo_guj= (TextView) findViewById(R.id.textView6);
		
		// Custom font loaded from the app's assets and applied to the labels whose text is set
		// below.
		tf = Typeface.createFromAsset(getAssets() , "Shruti.ttf" );
		tv.setTypeface(tf);
		tv.setText("આપનો મોબાઈલ નંબર ");
		promo_guj.setTypeface(tf);
		promo_guj.setText("પ્રોમો કોડ (વૈકલ્પિક)");
		verify.setTypeface(tf);
		verify.setText("સ્વીકારો\u200b");
		resend.setTypeface(tf);
		// Resend stays disabled until the first countdown ends, when resend_timer's onFinish
		// enables it.
		resend.setEnabled(false);
		resend_timer();
	    
	    otp = new StringBuilder();
	    pcode = new StringBuilder();
	    
	    Intent intent = getIntent();
		// phno must have at least ten characters, or the substring calls below throw
		// StringIndexOutOfBoundsException; a missing extra gives null and a NullPointerException.
		phno = intent.getStringExtra("phoneno");
		address = intent.getStringExtra("Address");
		
		 // One character per view, so a number "9876543210" puts "9" in tv1 and "0" in tv10.
		 tv1.setText(phno.substring(0, 1));
		 tv2.setText(phno.substring(1, 2));
		 tv3.setText(phno.substring(2, 3));
		 tv4.setText(phno.substring(3, 4));
		 tv5.setText(phno.substring(4, 5));
		 tv6.setText(phno.substring(5, 6));
		 tv7.setText(phno.substring(6, 7));
		 tv8.setText(phno.substring(7, 8));
		 tv9.setText(phno.substring(8, 9));
		 tv10.setText(phno.substring(9, 10));
		
		 // Each OTP box follows the same pattern: beforeTextChanged removes this box's digit only
		 // if it is the last one in otp, and onTextChanged appends the new digit when otp's length
		 // equals this box's index. Typing "4" in et1 with otp empty gives otp "4" and moves focus
		 // to et2. Retyping a box drops its old digit first, then appends the new one.
		 et1.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					
					// When the box is emptied and otp is back to zero digits, focus stays on this
					// first box.
					if (otp.length() == 0) {
						et1.requestFocus();
					}			
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					// If a later box already holds a digit, otp is longer than one, so editing
					// this box leaves otp unchanged.
					if (otp.length() == 1)
						otp.deleteCharAt(0);

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					// Checking the box's own length rather than s means a deletion, which leaves
					// the box empty, never appends.
					if (otp.length() == 0 && et1.getText().length() == 1) {
						otp.append(s);
						et1.clearFocus();
						et2.requestFocus();
						et2.setCursorVisible(true);
					}
				}
			});
			et2.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// Reached after et2 is cleared, since beforeTextChanged dropped its digit; a
					// backspace in et2 thus returns focus to et1.
					if (otp.length() == 1) {
						et1.requestFocus();
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					if (otp.length() == 2)
						otp.deleteCharAt(1);
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					// The length check ties this box to the second position, so it cannot write
					// until et1 has written.
					if (otp.length() == 1 && et2.getText().length() == 1) {
						otp.append(s);
						et2.clearFocus();
						et3.requestFocus();
						et3.setCursorVisible(true);
					}
					
				}
			});
			
			et3.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (otp.length() == 2) {
						et2.requestFocus();
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					if (otp.length() == 3)
						otp.deleteCharAt(2);
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					if (otp.length() == 2 && et3.getText().length() == 1) {
						otp.append(s);
						et3.clearFocus();
						et4.requestFocus();
						et4.setCursorVisible(true);
					}
					
				}
			});
			
			et4.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (otp.length() == 3) {
						et3.requestFocus();
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					if (otp.length() == 4)
						otp.deleteCharAt(3);
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					if (otp.length() == 3 && et4.getText().length() == 1) {
						otp.append(s);
						et4.clearFocus();
						et5.requestFocus();
						et5.setCursorVisible(true);
					}

					
				}
			});
			
			et5.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (otp.length() == 4) {
						et4.requestFocus();
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					if (otp.length() == 5)
						otp.deleteCharAt(4);
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					if (otp.length() == 4 && et5.getText().length() == 1) {
						otp.append(s);
						et5.clearFocus();
						et6.requestFocus();
						et6.setCursorVisible(true);
					}
					
				}
			});
			
			et6.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (otp.length() == 5) {
						et5.requestFocus();
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					// Removes the sixth and final OTP digit when et6 changes; clearing et6 also
					// sends focus back to et5 via afterTextChanged.
					if (otp.length() == 6)
						otp.deleteCharAt(5);
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					
					// Filling the sixth digit moves focus straight into the first promo-code box.
					if (otp.length() == 5 && et6.getText().length() == 1) {
						otp.append(s);
						et6.clearFocus();
						et7.requestFocus();
						et7.setCursorVisible(true);
					}
					
				}
			});
			
		
		
		// Promo boxes use the same append and remove scheme against pcode, but a cleared box keeps
		// focus itself instead of returning it to the previous box.
		et7.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
				if (pcode.length() == 0) {
					et7.requestFocus();
				}			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 1)
					pcode.deleteCharAt(0);

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 0 && et7.getText().length() == 1) {
					pcode.append(s);
					et7.clearFocus();
					et8.requestFocus();
					et8.setCursorVisible(true);
				}
			}
		});
		et8.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 1) {
					// Unlike the OTP boxes, focus stays on this cleared box rather than moving to
					// et7.
					et8.requestFocus();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 2)
					pcode.deleteCharAt(1);
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 1 && et8.getText().length() == 1) {
					pcode.append(s);
					et8.clearFocus();
					et9.requestFocus();
					et9.setCursorVisible(true);
				}
				
			}
		});
		
		et9.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 2) {
					et9.requestFocus();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 3)
					pcode.deleteCharAt(2);
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 2 && et9.getText().length() == 1) {
					pcode.append(s);
					et9.clearFocus();
					et10.requestFocus();
					et10.setCursorVisible(true);
				}
				
			}
		});
		
		et10.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 3) {
					et10.requestFocus();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 4)
					pcode.deleteCharAt(3);
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 3 && et10.getText().length() == 1) {
					pcode.append(s);
					et10.clearFocus();
					et11.requestFocus();
					et11.setCursorVisible(true);
				}

				
			}
		});
		
		et11.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 4) {
					et11.requestFocus();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 5)
					pcode.deleteCharAt(4);
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 4 && et11.getText().length() == 1) {
					pcode.append(s);
					et11.clearFocus();
					et12.requestFocus();
					et12.setCursorVisible(true);
				}
				
			}
		});
		
		et12.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 5) {
					et12.requestFocus();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
				if (pcode.length() == 6)
					pcode.deleteCharAt(5);
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				
				if (pcode.length() == 5 && et12.getText().length() == 1) {
					pcode.append(s);
					et12.clearFocus();
					et13.requestFocus();
					et13.setCursorVisible(true);
				}
				
			}
		});
		et13.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (pcode.length() == 6) {
					et13.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				// Only this box's beforeTextChanged can remove the seventh character.
				if (pcode.length() == 7)
					pcode.deleteCharAt(6);
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Last promo box: it appends without moving focus, so pcode holds at most seven
				// characters.
				if (pcode.length() == 6 && et13.getText().length() == 1) {
					pcode.append(s);
				}

				
			}
		});
		
		verify.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("null")
			@Override
			public void onClick(View arg0) {
				// Network state is checked first; when offline, the dialog shown ends the app's
				// process.
				if (isOnline()) {
					// Verification only proceeds once all six OTP boxes have written to otp.
					if (otp.length() == 6) {
						otpass = otp.toString();
						// A promo code is sent only when all seven characters are present; a
						// shorter code is left out and the URL without the promo segment is used.
						if (pcode != null && pcode.length() == 7) {
							promo_code = pcode.toString();
							// The path carries the phone number, address, OTP and, when given, the
							// promo code, each as its own segment.
							url = "http://203.0.113.10/demo/check/"
									+ phno + "/" + address + "/"
									+ otpass + "/"
									+ promo_code + "/";
						} else {
							url = "http://203.0.113.10/demo/check/"
									+ phno + "/" + address + "/"
									+ otpass;

						}
						Toast.makeText(getApplicationContext(),
								"Verifying...Please wait", Toast.LENGTH_LONG)
								.show();

						// Built after url is set, because VerifyPhone copies url at construction;
						// an AsyncTask runs only once, so each click needs a new instance.
						VerifyPhone verifyphone = new VerifyPhone();
						verifyphone.execute();

					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter a valid OTP", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					ConnectInternet_Alert();
				}

			}
		});
		
		resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {			
			
				if (isOnline()) {
					// Resend calls the register path with the phone number and address rather than
					// the check path.
					resend_url = "http://203.0.113.10/demo/register/"+phno+"/"+address+"/chennai";
					verify.setEnabled(true);
					Resend_OTP resendotp = new Resend_OTP();
					resendotp.execute();
					// Clicks stay blocked while resend_one_timer runs, and its onFinish restores
					// them. The timer field then refers to this countdown, so onDestroy cancels
					// this one.
					resend.setClickable(false);
					resend_one_timer();
					Toast.makeText(getApplicationContext(), "You will receive an OTP Shortly...",
							Toast.LENGTH_LONG).show();
				} else {
					ConnectInternet_Alert();
				}
				
				
			}
		});
		
	}
	
	public void resend_one_timer() {
		// 300000 ms is five minutes with a tick every 1000 ms, and the label shows whole seconds
		// left, so 299500 ms shows 299.
		timer = new CountDownTimer(300000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {

				resend.setText("ફરી મોકલો\u200b ("+millisUntilFinished/1000+")");
			}
			
			@Override
			public void onFinish() {

				resend.setText("ફરી મોકલો\u200b");
				resend.setClickable(true);
			}
		};
		timer.start();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise keep updating the views of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public void resend_timer() {
		// Same five-minute countdown, started from onCreate; it toggles enabled, whereas
		// resend_one_timer toggles clickable.
		timer = new CountDownTimer(300000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {

				resend.setText("ફરી મોકલો\u200b ("+millisUntilFinished/1000+")");
			}
			
			@Override
			public void onFinish() {

				resend.setText("ફરી મોકલો\u200b");
				resend.setEnabled(true);
			}
		};
		timer.start();
		
	}
  
  /**
   * Requests a new OTP using resend_url as it was when the task was created, and keeps the status
   * from a one-key JSON reply.
   */
  public class Resend_OTP extends AsyncTask<String, String, String> {
		
		String JsonStringUrl = resend_url;
		JSONObject dataJson = null;
		@Override
		protected String doInBackground(String... params) 
		{
			JsonParser jParser = new JsonParser();	
	    	JSONObject json = jParser.getJSONFromUrl(JsonStringUrl);
		    
	    	// Only a reply with exactly one key is read; a null reply or any other shape leaves
	    	// status as it was.
	    	if (json != null && json.length() == 1) {
				try {
					
						status = json.getString("status");
					
	            }catch (Exception e) {
	                e.printStackTrace();
	            }
			}
			return null;
		}
	   	@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
		}
		  
	 }	  
  	
 /**
  * Sends the verification URL; a one-key reply is an error whose text goes into status_, and a
  * reply with more keys is a full account record.
  */
 public class VerifyPhone extends AsyncTask<String, String, String> {
		
		String JsonStringUrl = url;
		JSONObject dataJson = null;
		@Override
		protected String doInBackground(String... params) 
		{
			try {
		    	JsonParser jParser = new JsonParser();	
		    	JSONObject json = jParser.getJSONFromUrl(JsonStringUrl);
			    
			    // In the one-key case, status_ gets the value under "Error", which onPostExecute
			    // compares with "OTPDoesNotExist".
			    if (json != null && json.length() == 1) {
						try {
							
								status_ = json.getString("Error");
							
			            }catch (Exception e) {
			                e.printStackTrace();
			            }
					}else if (json != null && json.length() > 1) {
						
						
							// getString throws JSONException on a missing key, caught by the outer
							// handler; fields assigned before it keep the new values and later
							// ones keep their old values.
							status_ = json.getString("status");
							promocode_ = json.getString("promo_code");
							credits_ = json.getString("credits");
							demo_id = json.getString("user_id");
							walletamt = json.getString("wallet_amount");
							usertype = json.getString("user_type");
							refpromocode = json.getString("reference_promo_code");
							phonenum = json.getString("phone_no");
							
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				return null;
			}
	   	@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// Calling equalsIgnoreCase on the literal means a null status_, as after no reply,
			// matches neither branch and shows no dialog.
			if("success".equalsIgnoreCase(status_)){
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("result", "no");
                editor.putString("Userid_", demo_id);
                editor.putString("promocode_", promocode_);
                editor.putString("credits_", credits_);
                editor.putString("wallet_amount", walletamt);
                editor.putString("user_type", usertype);
                editor.putString("ref_promocode", refpromocode);
                editor.putString("PhoneNo", phonenum);
                // commit writes synchronously, so the stored values are in place before the
                // welcome dialog opens.
                editor.commit();
                
                Welcome_Alert();
			}else if("OTPDoesNotExist".equalsIgnoreCase(status_)){
				Incorrect_OTPAlert();
			}
			
		}
		  
	 }
 	
	private void Incorrect_OTPAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Incorrect OTP");
		alert.setMessage("Enter correct OTP or Wait for 5 min to regenerate OTP");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				// Clearing et1–et5 leaves otp unchanged, because each removes only when its digit
				// is last. Clearing et6 drops the sixth digit, leaving five, which delete(0, 5)
				// removes. That gives an empty otp that matches the empty boxes.
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et5.setText("");
				et6.setText("");
				otp.delete(0, 5);
				// Overrides the focus that et6's watcher moved to et5 while being cleared.
				et1.requestFocus();
				et1.setCursorVisible(true);
				
			}
		});
		alert.show();
	}
	
	private void Welcome_Alert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Welcome");
		alert.setMessage("Thank You for Registering");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				
				// finish removes this screen, so Back from MainActivity does not return to
				// verification.
				Intent intent = new Intent(VerifyMobileNumber.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		alert.show();
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself connected or
		// connecting, available and connected.
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}
	
	private void ConnectInternet_Alert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		alert.setTitle("Connect to the Internet");
		alert.setMessage("No Internet Connection...Please Connect to the Internet and Proceed...");
		alert.setInverseBackgroundForced(true);
		alert.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				// The OK button ends the app's own process rather than only closing the dialog, so
				// the user must relaunch after connecting.
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				System.exit(0);
			}
		});
		
		alert.show();
	}
}
