/*
 * A single static helper asks the ConnectivityManager for the active network and reports whether
 * it is connected.
 */
package com.quavitec.mrcp1.mailservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// When there is no active network the call gives null, which counts as unavailable.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
