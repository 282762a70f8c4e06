/*
 * Polls a transaction-check endpoint every 30 seconds for a transfer identified by OTP and sender
 * id, then opens RechargeStatus once an outcome is reported. onStartCommand replaces any running
 * timer. setupTimer posts each tick to a Handler built in onCreate, so requestCount and the timer
 * are handled on the main thread. GetStatus packs the JSON reply into a colon-separated string
 * that onPostExecute splits to decide. mIsRunnig is a public static flag, set while polling and
 * cleared when it stops.
 */
package com.ixrivio.education;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PaymentService extends Service{
	private int requestCount = 0;
	private Timer mTimer;
	protected Handler mHandler;
	String recstatusurl,rStatus,rWAmount,rRecvrid,rRecamt,rErrmsg;
	public static boolean mIsRunnig=false;
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("paytrace", "onbind");
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		mTimer = new Timer();
		mIsRunnig=true;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) { // restarted after its process was killed: the transfer to poll is gone
			stopSelf();
			return START_STICKY;
		}
		// A cancelled Timer cannot be rescheduled, so a new one replaces it. A repeat start
		// therefore drops the earlier poll.
		mTimer.cancel();
		mTimer = new Timer();
		String otptocheck = intent.getStringExtra("TransOTP");
		String senderid=intent.getStringExtra("Sender_Id");
		// Both extras are required; without them nothing is scheduled, though the service keeps
		// running.
		if(otptocheck!=null && senderid!=null){
			mIsRunnig=true;
			String url="http://203.0.113.10/auth/checktransaction/"+otptocheck+"/"+senderid;
			setupTimer(senderid,otptocheck,url);
		}
		return START_STICKY;
	}
	
	private void setupTimer(final String senderid,final String otp,final String url) {
		requestCount = 0;
		TimerTask mTimerTask;
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						Log.d("Run",""+requestCount);
						// Ticks that find requestCount at 0 through 10 each send one request, 11
						// in all. The twelfth tick, at about 360 s, resets the count and cancels
						// the timer.
						if (requestCount <= 10) {
							requestCount = requestCount + 1;
							new GetStatus(senderid,otp,url).execute();
						} else {
							requestCount = 0;
							mTimer.cancel();
							mIsRunnig=false;	
						}
					}
				});
			}
		};
		// The first tick fires after 30 s and then every 30 s.
		mTimer.scheduleAtFixedRate(mTimerTask, 30 * 1000, 30 * 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		mIsRunnig=false;
	}
	public class GetStatus extends AsyncTask<String, String, String> {
	    String murl;
	    String motp,msender;
		public GetStatus(String sender,String otp,String url) {
	    	murl = url;
			motp=otp;
			msender=sender;
		}
		@Override
		protected String doInBackground(String... params) {
			// An empty string comes back on an exception or an empty JSON object. onPostExecute
			// ignores it, so polling continues.
			String return_string="";
			  try {
				  JsonParser jparser=new JsonParser();
				  JSONObject json=jparser.getJSONFromUrl(murl);
				  if(json.length()==1){
					  String Ermsg=json.getString("Error Message");
					  return_string="ERROR:"+Ermsg;
				  }else if(json.length()>1){
					  String rStatus=json.getString("status");
					  String rWAmount=json.getString("wallet_amount");
					  String rRecvrid=json.getString("receiver_id");
					  String rRecamt=json.getString("amount");
					  return_string="SUCCESS:"+rStatus+":"+rWAmount+":"+rRecvrid+":"+rRecamt;
				  }
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			return return_string;
		  }
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result != "") {
				// For example, "SUCCESS:COMPLETED:150:42:100" splits into five parts with the
				// status at index 1 and the wallet, receiver and amount after it.
				String[] temp = result.split(":");
				if (temp[0].equalsIgnoreCase("ERROR")) {
					String rstatus=temp[1];
			    	Start_errorRechargeStatus(rstatus);
			    	mTimer.cancel();
					requestCount=0;
					mIsRunnig=false;
				}else if (temp[1].equalsIgnoreCase("COMPLETED")) {
					String rstatus=temp[1];
					String wal_amt=temp[2];
					String rcvr_id=temp[3];
					String tran_amt=temp[4];
			    	Start_Success_RechargeStatus(rstatus,wal_amt,rcvr_id,tran_amt);
			    	mTimer.cancel();
					requestCount=0;
					mIsRunnig=false;
			    		   	
			    }else if((requestCount==10) && (temp[1].equalsIgnoreCase("CANCELLED") || temp[1].equalsIgnoreCase("WAITING"))) {
			    	String rstatus=temp[1];
					String wal_amt=temp[2];
					String rcvr_id=temp[3];
					String tran_amt=temp[4];
			    	Start_Success_RechargeStatus(rstatus,wal_amt,rcvr_id,tran_amt);
			    	mTimer.cancel();
					requestCount=0;
					mIsRunnig=false;
			    }
		  }
	  }
	}
	/**
	 * Both launchers add FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
	 * started from a Service context.
	 */
	private void Start_errorRechargeStatus(String rstatus) {
		Intent i = new Intent(this, RechargeStatus.class);
		i.putExtra("Transaction_Status", rstatus);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	private void Start_Success_RechargeStatus(String rstatus,String wal_amt,String rcvr_id,String tran_amt) {
		Intent i = new Intent(this, RechargeStatus.class);
		i.putExtra("Transaction_Status", rstatus);
		i.putExtra("Sender_WAmount", wal_amt);
		i.putExtra("Receiver_Id", rcvr_id);
		i.putExtra("Recharge_Amount", tran_amt);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
}
