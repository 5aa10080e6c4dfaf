/*
 * Binds Space items into space_item rows that show a name, an icon and an arrow image, and hands
 * each row's llDropDown view and position to MenuActionBaseAdapter.bindClickListener. The
 * mIsChooser and mIsArchive flags, set in the constructor or through the setters, choose the arrow
 * drawable. The setters do not refresh the list, so a change shows only after rows are bound
 * again.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class SpaceAdapter extends
		MenuActionBaseAdapter<Space> {
	
	boolean mIsChooser = false;
	boolean mIsArchive = false;
	
	public SpaceAdapter(Context context , List<Space> datas , boolean isChooser) {
		super(context, datas);
		mIsChooser = isChooser;
	}

	/**
	 * Chains to the list constructor with a null list, which in turn passes isChooser as false.
	 */
	public SpaceAdapter(Context context) {
		this(context , null);
	}
	
	public SpaceAdapter(Context context , List<Space> datas) {
		this(context , datas , false);
	}
	
	public void setIsChooser(boolean isSelector) {
		mIsChooser = isSelector;
	}

	public void setIsArchive(boolean isArchive) {
		mIsArchive = isArchive;
	}
	

	@Override
	protected void bindData(Space item, int position,
			ViewModel vm) {
		int nextLevelIcon = R.drawable.list_next_level;
		vm.getViewForResTv(R.id.tvName).setText(item.Name);
		vm.getViewForResIv(R.id.ivArray).setImageResource(mIsChooser ? nextLevelIcon : R.drawable.dropdown_action);
		if (item.SpaceId == 0) {
			ImageLoader.getInstance().displayImage
				("drawable://2130837721",
				vm.getViewForResIv(R.id.ivIcon));
		} else if (item.Type == 9999) {
			ImageLoader.getInstance().displayImage
				("drawable://2130837719",
				vm.getViewForResIv(R.id.ivIcon));
		} else {
			if (item.Avatar != null && !TextUtils.isEmpty(item.Avatar.FileUrl)) {
				ImageLoader.getInstance().displayImage(
						item.Avatar.FileUrl,
						vm.getViewForResIv(R.id.ivIcon),
						ImageLoaderUtil.getSpaceIcon());
			} else {
				vm.getViewForResIv(R.id.ivIcon).setImageResource(R.drawable.icon_space_default);
			}
		}
		
		vm.getViewForResIv(R.id.ivArray).setImageResource(!mIsArchive ?  R.drawable.dropdown_action : nextLevelIcon);

		super.bindClickListener(position, vm.getViewForRes(R.id.llDropDown, View.class));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.space_item;
	}

	@Override
	protected void initContentView(
			XBaseAdapter<Space>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}
    /**
     * Removes through List.remove, so matching follows Space.equals, then redraws the list. With
     * no backing list it does nothing.
     */
    public void deleteItem(Space item) {

        if (getDatas() != null) {
            getDatas().remove(item);
            notifyDataSetChanged();
        }

    }
}
