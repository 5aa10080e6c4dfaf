/*
 * Turns a LinearLayout's children into single-choice tabs through their selected state. The
 * children get their ids and click handling once, when inflation finishes, so children added later
 * get neither.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tabs chosen by index. Once inflated, each child gets its index as its id, so the tabs can
 * be looked up as ids 0, 1, 2... The checked tab is the selected one. A tap checks the tab and
 * tells the listener; checked() alone does not tell it.
 */
public class ZCYXRadioGroup extends LinearLayout implements View.OnClickListener {

	public interface OnCheckedListener {
		void onCheck(ZCYXRadioGroup group, int index);
	}

	private OnCheckedListener mOnCheckedListener;

	public ZCYXRadioGroup(Context context) {
		this(context, null);
	}

	public ZCYXRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// Overwrites any id given in the layout XML with the child's position.
			getChildAt(i).setId(i);
			getChildAt(i).setOnClickListener(this);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedListener listener) {
		mOnCheckedListener = listener;
	}

	public void checked(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside 0 to count - 1, such as -1, leaves every child unselected.
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		// The reported index is the child's position in the layout, which equals its id for
		// inflated children.
		int index = indexOfChild(v);
		checked(index);
		if (mOnCheckedListener != null) {
			mOnCheckedListener.onCheck(this, index);
		}
	}
}
