/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, whether it is Wi-Fi, and what type it is. One shared instance is created eagerly. It
 * holds no state, so each call queries the system afresh.
 */
package com.syrinor.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetChecker {

	private static NetChecker mInstance = new NetChecker();

	public static NetChecker getInstance() {
		return mInstance;
	}

	private NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; every caller checks for that before reading the info.
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that is active but not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	public boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * ConnectivityManager.TYPE_* of the connected network, -1 when there is none.
	 */
	public int getNetType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() ? info.getType() : -1;
	}

}
