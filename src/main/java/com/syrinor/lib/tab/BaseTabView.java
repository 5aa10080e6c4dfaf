/*
 * A plain FrameLayout subclass with only the context constructor, for tab views to extend.
 */
package com.syrinor.lib.tab;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a tab shows in the tab strip.
 */
public class BaseTabView extends FrameLayout {

	public BaseTabView(Context context) {
		super(context);
	}

}
