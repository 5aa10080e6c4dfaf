package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup to pick a date with year, month and day wheels, starting at today. Its confirm
 * (tvDlgConfirm), cancel (tvDlgCancel) and "never expires" (tvTitle, shown only when asked for)
 * clicks go to the listener passed in; the listener reads the pick with getDate().
 */
public class CalendarWindow extends PopupWindow implements NumberPicker.OnValueChangeListener {
	private static final int YEARS = 10;

	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;

	public CalendarWindow(Activity act, View.OnClickListener listener, boolean showNeverExpire) {
		super(LayoutInflater.from(act).inflate(R.layout.calendar_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);

		View tvTitle = content.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(showNeverExpire ? View.VISIBLE : View.GONE);
		tvTitle.setOnClickListener(listener);
		content.findViewById(R.id.tvDlgConfirm).setOnClickListener(listener);
		content.findViewById(R.id.tvDlgCancel).setOnClickListener(listener);

		Calendar today = Calendar.getInstance();
		wvYear = (NumberPicker) content.findViewById(R.id.wvYear);
		wvMonth = (NumberPicker) content.findViewById(R.id.wvMonth);
		wvDay = (NumberPicker) content.findViewById(R.id.wvDay);
		wvYear.setMinValue(today.get(Calendar.YEAR));
		wvYear.setMaxValue(today.get(Calendar.YEAR) + YEARS);
		wvYear.setValue(today.get(Calendar.YEAR));
		wvMonth.setMinValue(1);
		wvMonth.setMaxValue(12);
		wvMonth.setValue(today.get(Calendar.MONTH) + 1);
		wvDay.setMinValue(1);
		wvDay.setMaxValue(today.getActualMaximum(Calendar.DAY_OF_MONTH));
		wvDay.setValue(today.get(Calendar.DAY_OF_MONTH));
		wvYear.setOnValueChangedListener(this);
		wvMonth.setOnValueChangedListener(this);
	}

	/**
	 * The picked day at the current time of day, so today is not earlier than today's midnight.
	 */
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, wvYear.getValue());
		calendar.set(Calendar.MONTH, wvMonth.getValue() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, wvDay.getValue());
		return calendar.getTime();
	}

	/**
	 * Keeps the day wheel within the days of the picked month.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
