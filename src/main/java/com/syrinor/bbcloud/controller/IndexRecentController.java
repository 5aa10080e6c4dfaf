/*
 * Builds the home screen part that shows recent files in a vertical strip and shortcuts in a
 * horizontal strip, each filled by its own scroll helper and data generator. onRefresh reloads
 * either strip or both, based on a bit mask. The "more" titles open ShortCutRecentActivity for the
 * matching list.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.controller.helper.IndexHorizionScrollController;
import com.syrinor.bbcloud.controller.helper.IndexVerticalScrollController;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.net.model.ShortCutDataGenerator;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

public class IndexRecentController extends BaseController implements
		FindView, OnClickListener {

	@Resize(id = R.id.tvRecentHint, enable = true, textEnable = true)
	private TextView tvRecentHint;
	
	@Resize(id = R.id.tvShortcutHint, enable = true, textEnable = true)
	private TextView tvShortcutHint;
	
	@Resize(id = R.id.tvSpaceTitle, enable = true, textEnable = true)
	private TextView tvSpaceTitle;
	
	@Resize(id = R.id.tvRecentTitle, enable = true, textEnable = true)
	private TextView tvRecentTitle;
	
	@Resize(id = R.id.tvRecentTitleMore, enable = true,onClick= true, textEnable = true)
	private TextView tvRecentTitleMore;
	
	@Resize(id = R.id.tvShortCutTitle, enable = true, textEnable = true)
	private TextView tvShorCutTitle;
	
	@Resize(id = R.id.tvShortCutTitleMore, enable = true,onClick = true, textEnable = true)
	private TextView tvShortCutTitleMore;
	
	@Resize(id = R.id.llRecentFile, enable = true, textEnable = true)
	private ViewGroup llRecentFile;
	
	@Resize(id = R.id.llShortCut, enable = true, textEnable = true)
	private ViewGroup llShortCut;
	
	private IndexVerticalScrollController mRecentController;
	private IndexHorizionScrollController mShortCutController;
	
	public IndexRecentController(Activity act,int resId) {
		super(act);
		setContentView(resId);
		LayoutUtils.reSize(act, this);
		
		// reSize runs first because the helpers are built with llRecentFile, llShortCut and the
		// title views taken from the annotated fields.
		mRecentController = new IndexVerticalScrollController<>(
				act, llRecentFile, tvRecentTitle);
		mShortCutController = new IndexHorizionScrollController<>(
				act, llShortCut, tvShorCutTitle);
	}
	
	/**
	 * For example, mode 3 reloads both strips, mode 1 only recent files and mode 2 only shortcuts.
	 * Each call creates a new generator bound to its helper.
	 */
	public void onRefresh(int mRefreshMode){
		// bit 1: recent files, bit 2: shortcuts
		if((mRefreshMode&1) == 1  && mRecentController != null)
			mRecentController.load(new RecentDataGenerator(
					mRecentController));
		
		if((mRefreshMode&2) == 2  && mShortCutController != null)
			mShortCutController.load(new ShortCutDataGenerator(
					mShortCutController));
	}

	@Override
	public void onDestroy() {
		if(mRecentController != null)
			mRecentController.onDestroy();
		if(mShortCutController != null)
			mShortCutController.onDestroy();
	}
	
	@Override
	public View IfindView(int id) {
		return getContentView().findViewById(id);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the recent "more" title opens view type 2 (shortcuts).
		int mViewType = v.getId() == R.id.tvRecentTitleMore ? 1 : 2;
		ShortCutRecentActivity.start(act, mViewType);
	}
}
