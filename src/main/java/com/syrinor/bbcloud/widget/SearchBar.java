/*
 * A search bar that, when shown, hides a separate handle view, focuses the input and opens the
 * soft keyboard; when hidden it reverses all three. Pressing the tvCancel view hides the bar and
 * then hands the typed text to the registered OnSearchListener.
 */
package com.syrinor.bbcloud.widget;

import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class SearchBar implements FindView, View.OnClickListener {
	@Resize(enable = true, id = R.id.tvCancel, onClick = true, textEnable = true)
	View ivSearchReq;
	@Resize(enable = true, id = R.id.etSearchInput, textEnable = true)
	EditText etSearchInput;
	private View rootView;
	private MainActivity activity;
	private View mHandleControll;
	OnSearchListener onSearch;

	public void addOnSearchListener(OnSearchListener onSearch) {
		this.onSearch = onSearch;
	}

	public SearchBar(MainActivity activity, View detectorView, final View handle) {
		this.activity = activity;
		rootView = detectorView;
		mHandleControll = handle;
		LayoutUtils.reSize(activity, this);
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
		mHandleControll.setVisibility(View.GONE);
		etSearchInput.requestFocus();
		activity.showSoftInput(etSearchInput);
	}

	public boolean isShow() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	public boolean hide() {
		// Returns true only if the bar was visible and has just been hidden, so callers can tell
		// whether the call did anything.
		boolean isShow = false;
		if (isShow()) {
			rootView.setVisibility(View.GONE);
			mHandleControll.setVisibility(View.VISIBLE);
			activity.cancelSoftInput(etSearchInput);
			isShow = true;
		}
		return isShow;
	}

	@Override
	public View IfindView(int id) {
		// Falls back to the whole activity when no root view was given.
		return rootView != null?rootView.findViewById(id):activity.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			hide();
			if (onSearch != null) {
				// The text is read after hide(), which only changes visibility and the keyboard,
				// so the typed query is still there.
				onSearch.onSearch("" + etSearchInput.getText());
			}
			break;
		}
	}

	public interface OnSearchListener {
		void onSearch(String name);
	}
}
