/*
 * Adds nothing to FrameLayout; with no AttributeSet constructor, it is built in code only.
 */
package com.syrinor.lib.back;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 承载滑动返回页面的布局
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

}
