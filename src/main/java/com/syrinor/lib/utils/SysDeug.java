/*
 * Writes error-level log lines under one fixed tag.
 */
package com.syrinor.lib.utils;

import android.util.Log;

public class SysDeug {

	private static final String TAG = "SysDeug";

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}

}
