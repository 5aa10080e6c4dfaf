/*
 * Binds package rows with the package name, an arrow icon, the first member's avatar and a
 * drop-down action. mIsArrayMore decides between a next-level arrow and a drop-down icon. Clicks
 * on llDropDown are wired through MenuActionBaseAdapter.bindClickListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class PackageAdapter extends  MenuActionBaseAdapter<PackageItem>{
	
	/**
	 * Changing this through setIsArrayMore does not refresh the list; it only takes effect on rows
	 * bound later.
	 */
	boolean mIsArrayMore = false;

	public PackageAdapter(Context context) {
		this(context,null);
	}
	
	public PackageAdapter(Context context, List<PackageItem> datas) {
		this(context, datas, false);
	}
	
	public PackageAdapter(Context context, List<PackageItem> datas, boolean isArrayMore) {
		super (context,datas);
		mIsArrayMore = isArrayMore;
	}
	
	public void setIsArrayMore(boolean isArrayMore){
		mIsArrayMore = isArrayMore;
	}

    @Override
    protected void bindData(PackageItem item, int position, ViewModel vm) {
    	vm.getViewForResTv(R.id.tvName).setText(item.Name);
    	vm.getViewForResIv(R.id.ivArray).setImageResource(mIsArrayMore ? R.drawable.list_next_level : R.drawable.dropdown_action);
    	
    	// Only the first user's avatar is shown; an empty Users list falls back to the default
    	// space icon.
    	if(!Utils.isListEmpty(item.Users)){
	    	ImageLoader.getInstance()
	    	.displayImage(item.Users.get(0).AvatarUrl, vm.getViewForResIv(R.id.ivIcon), ImageLoaderUtil.getHeadOption());
    	}else{
    		vm.getViewForResIv(R.id.ivIcon).setImageResource(R.drawable.icon_space_default);
    	}
    	
    	super.bindClickListener(position, vm.getViewForRes(R.id.llDropDown, View.class));
    }
	
	/**
	 * The item is removed with List.remove(Object), so it goes by equals and drops only the first
	 * match.
	 */
	public void deleteItem(PackageItem item) {
		if(getDatas() != null){
			getDatas().remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.space_item;
	}
}
