package com.syrinor.lib.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Helper class for making Android 4.1 (API 16) calls.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	/**
	 * Callers must check the device is at API 16 or above before calling this.
	 */
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
