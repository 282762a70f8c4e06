/*
 * Answers whether an active network is usable by asking the system connectivity service on each
 * call, so the result follows the current state rather than the state at construction.
 */
package com.ixrivio.education;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector_Check_For_Internet {

	private Context context;

	public ConnectionDetector_Check_For_Internet(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and the null check turns that
		// into false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting()
				&& netInfo.isAvailable() && netInfo.isConnected();
	}
}
