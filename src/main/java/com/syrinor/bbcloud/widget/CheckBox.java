package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Select-all toggle: a click flips the selected state and tells the listener the new state.
 * setSelected changes the state without telling it.
 */
public class CheckBox extends TextView implements View.OnClickListener {

	public interface ToggleSelectListener {
		void onToggle(boolean isSelected);
	}

	private ToggleSelectListener mToggleSelectListener;

	public CheckBox(Context context) {
		this(context, null);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setToggleSelectListener(ToggleSelectListener listener) {
		mToggleSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		setSelected(!isSelected());
		if (mToggleSelectListener != null) {
			mToggleSelectListener.onToggle(isSelected());
		}
	}
}
