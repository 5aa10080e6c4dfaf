/*
 * Base adapter for file-style rows: every position uses recent_shortcut_item. initContentView
 * scales the list_folder_img icon with LayoutUtils.rateScale and gives title and tvSize sp text
 * sizes, leaving bindData to subclasses such as ShortCutAdapter.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public abstract class SimpleFileInfoAdapter<T>  extends XBaseAdapter<T>{
	
	public SimpleFileInfoAdapter(Context context) {
		super(context);
	}
	
	public SimpleFileInfoAdapter(Context context , List<T> files) {
        super(context , files);
	}
	
	@Override
	protected void initContentView(
			XBaseAdapter<T>.ViewModel vm) {
		LayoutUtils.rateScale(context, 
				vm.getViewForRes(R.id.list_folder_img, View.class), true);
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSize));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.recent_shortcut_item;
	}
	
   
}
