/*
 * Looks up a view under a root and returns it typed as the caller's class.
 */
package com.syrinor.lib.panim;

import android.view.View;

public class ViewUtils {

	/**
	 * findViewById with the cast done here; null when root holds no such id.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewForRes(View root, int id, Class<T> cls) {
		// The cast is unchecked, so a wrong class shows up as a ClassCastException where the
		// result is used.
		return (T) root.findViewById(id);
	}

}
