/*
 * Tests each inserted character alone as a one-letter string and rebuilds the insertion from the
 * ones ValidationUtil.isContainSpecialCap does not flag.
 */
package com.syrinor.bbcloud.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.syrinor.bbcloud.utils.ValidationUtil;

/**
 * Drops typed or pasted characters that names may not hold (see ValidationUtil.isContainSpecialCap).
 */
public class SpecialCharactorFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		// Stays false when nothing is dropped, so the insertion passes as typed, spans included.
		// If the middle one of three inserted characters is flagged, the other two come back in a
		// plain StringBuilder.
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (ValidationUtil.isContainSpecialCap(String.valueOf(c))) {
				changed = true;
			} else {
				kept.append(c);
			}
		}
		// null keeps the input as it is
		return changed ? kept : null;
	}
}
