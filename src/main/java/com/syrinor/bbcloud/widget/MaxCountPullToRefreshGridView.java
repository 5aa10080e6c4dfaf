/*
 * Only picks defaults for PullToRefreshGridView: both pull directions and the rotating indicator.
 * With no (Context, AttributeSet) constructor it is built from code, not inflated from layout XML.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MaxCountPullToRefreshGridView extends PullToRefreshGridView {

	public MaxCountPullToRefreshGridView(Context context) {
		this(context, Mode.BOTH, AnimationStyle.ROTATE);
	}

	public MaxCountPullToRefreshGridView(Context context, Mode mode) {
		super(context, mode, AnimationStyle.ROTATE);
	}

	public MaxCountPullToRefreshGridView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

}
