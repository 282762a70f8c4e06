/*
 * Reports whether the device can reach the internet: it first asks ConnectivityManager for a
 * connected, available active network, and only then makes an HTTPS request and treats an HTTP 200
 * response as success.
 */
package com.ixrivio.education;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/*
 * Check the internet connection and return true if internet present.
 */
public class CheckInternetConnection
{
	private Context context;

	public CheckInternetConnection(Context con)
	{
		context = con;
	}

	/**
	 * Performs network I/O, so on Android it has to be called off the main thread, for example
	 * from an AsyncTask.
	 */
	public boolean hasActiveInternetConnection() 
	{
		boolean check=false;
		ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivitymanager.getActiveNetworkInfo();
		if((network != null) && (network.isConnectedOrConnecting()) && (connectivitymanager.getActiveNetworkInfo().isAvailable()) && (connectivitymanager.getActiveNetworkInfo().isConnected()))
		{  
			try 
			{		    
				HttpsURLConnection urlc = (HttpsURLConnection) (new URL("https://www.google.com").openConnection());
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				// A connection attempt gives up after 5000 ms; the resulting IOException is caught
				// below and reported as false.
				urlc.setConnectTimeout(5000);
				urlc.connect();
				check=(urlc.getResponseCode() == 200);
				urlc.disconnect();

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				check=false;
			}
		}
		else
		{
			check=false;		
		}
		return check;
	}
}
