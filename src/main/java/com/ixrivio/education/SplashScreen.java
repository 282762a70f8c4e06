/*
 * Shows a splash layout, picks a device identifier from a hardware address, and after five seconds
 * decides where the user goes. With no connection it relies only on default shared preferences
 * (stored user id, first-run flag, subscription flag and exit time) and opens GetPhoneNumber or
 * MainActivity, shows a blocking alert, or kills the process. With a connection it starts two
 * chains of AsyncTasks at once. GetTimeFromInternetAlways fetches NTP time, stores it and runs
 * BroadcastMessage. VerifyFirstLogin looks the device up on the server, saves the profile and may
 * run GetTimeFromInternet and then UserProfileVerification, which compares the subscription end
 * date with network time. The tasks pass data to each other through the activity's fields.
 */
package com.ixrivio.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {


    /**
     * Made visible in VerifyFirstLogin.onPreExecute and hidden again in its onPostExecute.
     */
    ProgressBar progressbar_;

    CheckInternetConnection checkinternet;

    /**
     * url feeds VerifyFirstLogin, URL_UPV feeds UserProfileVerification and broadcasturl feeds
     * BroadcastMessage. Each task copies its URL into a field when it is constructed, so the
     * string must be assigned before the task object is created.
     */
    String url,URL_UPV,broadcasturl;
    /**
     * Filled by VerifyFirstLogin in the background and written to preferences in its
     * onPostExecute. address is the device identifier appended to the lookup and auth URLs.
     */
    String address, status, phone, promo, user_id, credits, linkcredits,
            usertype, walletamt, refpromocode,getuserid,password;

    MySqliteHelper db;

    String[] Subsenddate;

    /**
     * status_str, standard_str, semester_str and enddate come from UserProfileVerification.
     * Subcription is read from the preferences key "subcribe_status" and compared
     * case-insensitively with "Yes".
     */
    String status_str,standard_str,semester_str,enddate,str_Yes_or_NO,Subcription;

    /**
     * sdf parses the server end date in "yyyy-MM-dd HH:mm:ss". dateformat formats the current
     * device time and parses the stored exit time, so both use "dd-MM-yyyy HH:mm:ss".
     */
    SimpleDateFormat sdf,date_format,dateformat;

    /**
     * InternetTime and InternetTimeAlways are built from NTP milliseconds. The code compares
     * currentdate with Exittime: if the device time is earlier than the stored exit time, the flow
     * goes to a network time check when online, or to the alert when offline.
     */
    Date Subs_Enddate,InternetTime,InternetTimeAlways,currentdate,Exittime;

    Calendar cal;

    String Appexittime,cur_date;

    ConnectionDetector_Check_For_Internet cd;
    /**
     * Raw NTP milliseconds. timet is passed to MainActivity as the "Internetime" extra, and
     * inttime is saved in preferences as a string.
     */
    long inttime,timet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        cd = new ConnectionDetector_Check_For_Internet(getApplicationContext());

        db = new MySqliteHelper(this);

        progressbar_ = (ProgressBar) findViewById(R.id.progressBar);

        checkinternet = new CheckInternetConnection(SplashScreen.this);

        // The device is identified by its Wi-Fi MAC, falling back to the Bluetooth address
        WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddrWifi = wifiInf.getMacAddress();
        // Writing the empty check as "".equals(...) means a null MAC does not throw before the
        // null test is reached.
        if (!"".equals(macAddrWifi) && macAddrWifi != null) {
            address = macAddrWifi;
        } else {
            // Used when Wi-Fi reports no MAC. The adapter is switched on first if it is off, and
            // its address then becomes the identifier.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            address = mBluetoothAdapter.getAddress();
        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
        // Defaults to "yes". VerifyFirstLogin sets it to "no" once the server answers
        // "UserExists", so "yes" marks a device that has not been recognised yet.
        final String firsttimeonly = prefs.getString("result", "yes");

        // Empty when no exit time is stored. It is parsed later with dateformat, so it has to be
        // in "dd-MM-yyyy HH:mm:ss" form.
        Appexittime = prefs.getString("ExitTime", "");

        Subcription = prefs.getString("subcribe_status", "");

        cal = Calendar.getInstance();

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        date_format = new SimpleDateFormat("dd-MM-yyyy");

        dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // Device time captured once, in onCreate. The offline branch and VerifyFirstLogin both
        // parse this string back, so they compare against the moment the splash started, not the
        // moment they run.
        cur_date = dateformat.format(cal.getTime());

        SharedPreferences listprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor listedit = listprefs.edit();
        listedit.putBoolean("first", true);
        listedit.commit();

        // If the device is unrecognised and offline, the alert appears at once. Its only button
        // kills the process, so pressing it before the timer fires stops the routing below.
        if(firsttimeonly.equals("yes")) {
            if (!isOnline())
                ConnectInternet_Alert();

        }
        // Show the splash for a while, then decide where to go
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Any exception thrown while routing is caught by the empty handler at
                            // the end of this block and dropped.
                            try {
                                // Connectivity is checked again after the delay, since it may have
                                // changed during the splash.
                                if (!isOnline()) {
                                    SharedPreferences getprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    getuserid = getprefs.getString("Userid_", "");
                                    // Offline, a stored user id lets the app continue from cached
                                    // data. Without one the process is killed, because nothing can
                                    // be looked up.
                                    if (getuserid != null && !getuserid.trim().equals("")) {
                                        // On a first run GetPhoneNumber is started, but the
                                        // subscription checks below still run and may start
                                        // MainActivity on top of it.
                                        if(firsttimeonly.equalsIgnoreCase("Yes")){
                                            Intent i = new Intent(SplashScreen.this,GetPhoneNumber.class);
                                            startActivity(i);
                                        }
                                        if(Subcription.equalsIgnoreCase("Yes")){
                                            try {
                                                currentdate = dateformat.parse(cur_date);
                                                if(Appexittime != "" && Appexittime != null) {
                                                    Exittime = dateformat.parse(Appexittime);
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // Example: the splash starts at 09:00 and the stored
                                            // exit time is 18:00 the same day. currentdate is
                                            // before Exittime, so the alert is shown instead of
                                            // MainActivity.
                                            if(currentdate.before(Exittime)){
                                                ConnectInternet_Alert();
                                            }
                                            else{
                                                Intent intent = new Intent(
                                                        SplashScreen.this,
                                                        MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        else{
                                            Intent intent = new Intent(
                                                    SplashScreen.this,
                                                    MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Ends the app outright; no activity is opened.
                                        int pid = android.os.Process.myPid();
                                        android.os.Process.killProcess(pid);
                                        System.exit(0);
                                    }
                                } else {
                                    // Online path. The NTP/broadcast chain and the login lookup
                                    // run in parallel, and the local database is cleared through
                                    // DeleteAll. url is set before VerifyFirstLogin is constructed
                                    // because the task copies it then.
                                    new GetTimeFromInternetAlways().execute();
                                    url = "http://203.0.113.10/demo/" + address;
                                    VerifyFirstLogin verifyfirstlogin = new VerifyFirstLogin();
                                    verifyfirstlogin.execute();
                                    db.DeleteAll();
                                }
                            }

                            catch (Exception ex){}
                        }
                    });
                }
            }
        };

        timer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns true only when an active network exists and reports connected-or-connecting,
     * available and connected. A null active network gives false.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {

            return true;
        }
        return false;
    }

    /**
     * The single Ok button kills the process and calls System.exit, so pressing it closes the app.
     * It is shown offline on a first run, when the login lookup yields no status, and when a date
     * check fails.
     */
    private void ConnectInternet_Alert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreen.this,
                3);
        alert.setTitle("Connect to the Internet");
        alert.setMessage("No Internet Connection...Please Connect to the Internet to Proceed...");
        alert.setInverseBackgroundForced(true);

        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                        return;
                    }
                });
        alert.show();
    }

    /**
     * Reads broadcasturl when it is constructed, which is why GetTimeFromInternetAlways sets that
     * field just before creating this task.
     */
    public class BroadcastMessage extends AsyncTask<String, String, String> {
        String brstatus,brmsg,brmsgtitle;
        String brurl = broadcasturl;

        @Override
        protected String doInBackground(String... params) {

            try {
                JsonParser brparser = new JsonParser();
                JSONObject brobj = brparser.getJSONFromUrl(brurl);

                // A reply with one key carries only status. Longer replies also need message and
                // message_title. A missing key throws, and the exception is caught below, leaving
                // the later fields null.
                if (brobj.length() == 1) {
                    brstatus = brobj.getString("status");
                } else if(brobj.length() > 1) {
                    brstatus = brobj.getString("status");
                    brmsg = brobj.getString("message");
                    brmsgtitle = brobj.getString("message_title");
                }
            } catch(Exception b) {
                b.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The broadcast is sent only for status "available". The extras may be null if the
            // reply had a single key.
            if(brstatus != null && brstatus.equalsIgnoreCase("available")){
                Intent intent = new Intent("MyCustomIntent");
                intent.putExtra("Message_Title",brmsgtitle);
                intent.putExtra("Broadcast_Message",brmsg);
                // This action replaces the "MyCustomIntent" action given to the constructor, so
                // receivers must filter on this one.
                intent.setAction("com.ixrivio.education.A_CUSTOM_MESSAGE");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Asks the NTP server for the time with a 30000 ms timeout and sets timet and InternetTime on
     * success. onPostExecute runs whether or not the request succeeded and then starts
     * UserProfileVerification.
     */
    public class GetTimeFromInternet extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            SntpClient client = new SntpClient();

            if(client.requestTime("0.us.pool.ntp.org",30000)) {
                timet = client.getNtpTime();
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTimeInMillis(timet);
                    InternetTime = calendar.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // Assigned before UserProfileVerification is constructed, because the task copies
            // URL_UPV into its field at that point.
            URL_UPV = "http://203.0.113.10/auth/"+address+"/";
            UserProfileVerification userprofver = new UserProfileVerification();
            userprofver.execute();
        }
    }

    /**
     * Makes the same NTP query but writes inttime. If the request fails, inttime keeps its
     * previous value (0 on the first run), and that value is still stored.
     */
    public class GetTimeFromInternetAlways extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            SntpClient clientint = new SntpClient();

            if(clientint.requestTime("0.us.pool.ntp.org",30000)) {
                inttime = clientint.getNtpTime();
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTimeInMillis(inttime);
                    InternetTimeAlways = calendar.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            broadcasturl = "http://203.0.113.10/demo/getstaticmessage/";
            BroadcastMessage bcmsg = new BroadcastMessage();
            bcmsg.execute();

            SharedPreferences inttimeprefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editinttime = inttimeprefs.edit();
            // Saved as a decimal string of milliseconds; a failed first request stores "0".
            editinttime.putString("InternetTimeAlways",Long.toString(inttime));
            editinttime.commit();

        }
    }

    public class UserProfileVerification extends AsyncTask<String, String, String> {

        /**
         * Copied from URL_UPV when the task object is created.
         */
        String yourJsonStringUrl = URL_UPV;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // When offline the fetch is skipped and status_str keeps its previous value, which is
            // null on the first pass.
            if (isOnline()) {
                try {

                    JsonParser jParser = new JsonParser();
                    JSONObject json = null;
                    json = jParser.getJSONFromUrl(yourJsonStringUrl);
                    if(json != null){
                        // A one-key reply yields only status. A longer reply must also contain
                        // standard, scheme and end_date, or the JSONException handler leaves the
                        // remaining fields unset.
                        if(json.length() == 1){
                            try{
                                status_str = json.getString("status");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if(json.length() > 1){
                            status_str = json.getString("status");
                            standard_str = json.getString("standard");
                            semester_str = json.getString("scheme");
                            enddate = json.getString("end_date");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Only "Subscribed" continues. Any other status, or none at all, just sets
            // str_Yes_or_NO to "no" and opens nothing.
            if (status_str != null) {
                if(status_str.equalsIgnoreCase("Subscribed")){

                    try {
                        // Splitting on a literal '+' drops any offset suffix. "yyyy-MM-dd
                        // HH:mm:ss+hh:mm" becomes the part before '+', which sdf can parse.
                        Subsenddate = enddate.split("\\+");
                        Subs_Enddate = sdf.parse(Subsenddate[0]);
                        // MainActivity opens, carrying the NTP milliseconds, only when the
                        // subscription ends after network time. Otherwise the alert ends the app.
                        if(Subs_Enddate.after(InternetTime)){

                            Intent intent = new Intent(SplashScreen.this,MainActivity.class);
                            intent.putExtra("Internetime",Long.toString(timet));
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            ConnectInternet_Alert();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    str_Yes_or_NO = "no";
                }

            } else {
                str_Yes_or_NO = "no";
            }

        }
    }

    /**
     * Looks up the device address on the server, then routes the user and stores the profile
     * according to the returned status.
     */
    public class VerifyFirstLogin extends AsyncTask<String, String, String> {
        /**
         * Copies url at construction, so the caller sets url first.
         */
        String JsonStringUrl = url;

        @Override
        protected void onPreExecute() {
            progressbar_.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JsonParser jParser = new JsonParser();
                JSONObject json = null;
                json = jParser.getJSONFromUrl(JsonStringUrl);
                if(json != null){
                    if(json.length() == 1){
                        try{
                            status = json.getString("status");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if(json.length() > 1){
                        status = json.getString("status");
                        phone = json.getString("phone");
                        promo = json.getString("promo");
                        user_id = json.getString("user_id");
                        credits = json.getString("credits");
                        linkcredits = json.getString("link_credits");
                        usertype = json.getString("user_type");
                        walletamt = json.getString("wallet_amount");
                        refpromocode = json.getString("reference_promo_code");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressbar_.setVisibility(View.INVISIBLE);
            // A null status means no reply, or a failure before status was read, and leads to the
            // alert.
            if (status == null) {
                ConnectInternet_Alert();
            } else if (status.equalsIgnoreCase("UserExists")) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Userid_", user_id);
                editor.putString("promocode_", promo);
                editor.putString("credits_", credits);
                editor.putString("PhoneNo", phone);
                editor.putString("result", "no");
                editor.putString("link_credits", linkcredits);
                editor.putString("user_type", usertype);
                editor.putString("wallet_amount", walletamt);
                editor.putString("ref_promocode", refpromocode);
                editor.commit();

                // A subscriber whose stored exit time is later than the splash start time goes
                // through the network time and profile checks. An earlier or equal exit time opens
                // MainActivity directly. Non-subscribers go straight to MainActivity.
                if(Subcription.equalsIgnoreCase("Yes")){
                    try {
                        currentdate = dateformat.parse(cur_date);
                        if(Appexittime != "" && Appexittime != null) {
                            Exittime = dateformat.parse(Appexittime);
                            if (currentdate.before(Exittime)) {
                                GetTimeFromInternet gettimefrmint = new GetTimeFromInternet();
                                gettimefrmint.execute();
                            }
                            else{
                                Intent intent = new Intent(SplashScreen.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Intent intent = new Intent(SplashScreen.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
            else {
                Intent i = new Intent(SplashScreen.this,GetPhoneNumber.class);
                startActivity(i);
                finish();
            }

        }

    }

}
