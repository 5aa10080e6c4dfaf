/*
 * Converts dp to pixels using the display density, truncating the result: 3 dp at density 1.5
 * gives 4 px.
 */
package com.syrinor.bbcloud.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DpUtils {
	public static int dp2px(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
