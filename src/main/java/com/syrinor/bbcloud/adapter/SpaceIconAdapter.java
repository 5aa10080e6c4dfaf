/*
 * Shows SpaceIcon images in space_icon_item cells and tracks one selected icon, marking it with
 * the ivSelector view.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.SpaceIcon;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class SpaceIconAdapter extends XBaseAdapter<SpaceIcon>{

	/**
	 * bindData matches the selection by Id, so a different SpaceIcon object with the same Id shows
	 * as selected. Null means nothing is selected.
	 */
	private SpaceIcon mSelectedIcon;
	
	public SpaceIconAdapter(Context context, List<SpaceIcon> datas) {
		super(context, datas);
	}

	public SpaceIconAdapter(Context context) {
		this(context , null);
	}
	
	/**
	 * Calls notifyDataSetChanged so the visible cells bind again and the marker moves.
	 */
	public void setSelectedIcon(SpaceIcon spaceIcon){
		this.mSelectedIcon = spaceIcon;
		notifyDataSetChanged();
	}
	
	public void setSelectedIcon(int index){
		SpaceIcon icon = getItem(index);
		setSelectedIcon(icon);
	}
	
	public SpaceIcon getSelectedSpaceIcon(){
		return mSelectedIcon;
	}
	

	@Override
	protected void bindData(SpaceIcon item, int index,
			XBaseAdapter<SpaceIcon>.ViewModel vm) {
		boolean isSelected = false;
		if (mSelectedIcon != null && mSelectedIcon.Id == item.Id) {
			isSelected = true;
		} 
		// INVISIBLE rather than GONE keeps the space the selector takes, so a cell's layout is the
		// same whether or not it is selected.
		vm.getViewForResIv(R.id.ivSelector).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		if (!TextUtils.isEmpty(item.FileUrl)) {
			ImageLoader.getInstance().displayImage
				(item.FileUrl ,
						vm.getViewForResIv(R.id.ivHead),
						ImageLoaderUtil.getSpaceIcon());
		}
	}

	@Override
	protected void initContentView(
			XBaseAdapter<SpaceIcon>.ViewModel vm) {
		
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.space_icon_item;
	}

}
