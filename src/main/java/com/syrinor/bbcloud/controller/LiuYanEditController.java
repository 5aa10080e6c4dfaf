/*
 * Wires one EditText to one counter label. The constructor caps the text, registers itself as the
 * watcher and shows the starting count, and each edit then refreshes the count.
 */
package com.syrinor.bbcloud.controller;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Caps the message box at MAX_LENGTH characters and keeps the counter showing "typed/MAX_LENGTH".
 */
public class LiuYanEditController implements TextWatcher {
	public static final int MAX_LENGTH = 200;

	private TextView mCounter;

	public LiuYanEditController(EditText message, TextView counter) {
		mCounter = counter;
		// setFilters replaces any filters the field already had with this one cap.
		message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
		message.addTextChangedListener(this);
		// Shows the count for text already in the field, such as 37/200, before any edit.
		updateCounter(message.length());
	}

	private void updateCounter(int length) {
		mCounter.setText(length + "/" + MAX_LENGTH);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateCounter(s.length());
	}
}
