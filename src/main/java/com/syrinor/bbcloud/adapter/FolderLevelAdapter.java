/*
 * Shows plain strings as labels in more_pop_item rows, starting with no data.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

public class FolderLevelAdapter extends XBaseAdapter<String> {

	public FolderLevelAdapter(Context context) {
		super(context,null);
	}

	@Override
	protected void bindData(String item, int position, ViewModel vm) {
		vm.getViewForResTv(R.id.lable).setText(item);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.more_pop_item;
	}
	
	/**
	 * Scales the label's text size through LayoutUtils when the row view is set up.
	 */
	@Override
	protected void initContentView(ViewModel view) {
		LayoutUtils.setTextSizeForSp(view.getViewForResTv(R.id.lable));
	}
}
