/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.syrinor.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AndroidUtil {

	/**
	 * {width, height} of the screen in pixels.
	 */
	public static int[] getScreenParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Index 0 holds the width and index 1 the height.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
