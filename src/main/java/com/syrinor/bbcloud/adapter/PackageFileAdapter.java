/*
 * Lists a package's files with a PackageAddBtn placeholder always kept at index 0 by setDatas.
 * bindData draws that placeholder as an "add file" tile and the other entries with a file icon or
 * thumbnail. In add mode, one click listener serves both the add tile's icon and each file's
 * delete icon. Each delete icon is tagged with its row position so the listener can tell which
 * file was hit.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.PackageAddBtn;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	文件包的文件列表，首项为添加按钮
 */
public class PackageFileAdapter extends XBaseAdapter<ZCYXFile>{
	
	/**
	 * In add mode names are black, files show delete icons and clicks are wired; otherwise names
	 * are white and nothing is clickable.
	 */
	boolean mIsAddMode;
	private View.OnClickListener mOnClickListener;

	public PackageFileAdapter(Context context) {
		super(context);
	}
	
	public PackageFileAdapter(Context context, boolean isAddMode) {
		super(context);
		mIsAddMode = isAddMode;
		// This seeds the list with only the add placeholder; the one-argument constructor does
		// not.
		setDatas(null, true);
	}
	
	public void setOnClickListener(View.OnClickListener clickListener){
		mOnClickListener = clickListener;
	}
	
	@Override
	public void setDatas(List<ZCYXFile> datas, boolean isNotify) {
		// A non-null list is changed in place, so it must be mutable, and passing a list that
		// already starts with the placeholder would add a second one.
		if(datas == null)
			datas = new ArrayList<ZCYXFile>();
		
		datas.add(0, new PackageAddBtn());
		super.setDatas(datas, isNotify);
	}

	@Override
	protected void bindData(ZCYXFile item, int position, ViewModel vm) {
		
		boolean isAddBtn = item instanceof PackageAddBtn;
		
		ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.ivFileIcon));
		vm.getViewForResIv(R.id.ivFileIcon)
		.setImageResource(isAddBtn ? R.drawable.icon_guide_add : getImageIcon(item));
		
		if(!TextUtils.isEmpty(item.ThumbnailUrl)){
		    ImageLoader.getInstance()
	        	.displayImage(item.ThumbnailUrl, 
	        			vm.getViewForResIv(R.id.ivFileIcon),
	        			ImageLoaderUtil.getLogoOption());
		}
		
		vm.getViewForResTv(R.id.tvName).setText(isAddBtn ? "添加文件" : item.Filename);
		vm.getViewForResTv(R.id.tvName).setTextColor(context.getResources()
				.getColor(mIsAddMode ? R.color.black : R.color.white));
		// Index 0 is the add tile, so only positions 1 and up get a delete icon.
		vm.getViewForResIv(R.id.ivDelete).setVisibility(mIsAddMode && position > 0 ? View.VISIBLE : View.GONE);
		
		if(mIsAddMode && mOnClickListener != null){
			// The shared listener tells the two actions apart by view id: ivFileIcon means add,
			// and ivDelete with its position tag means remove.
			if(position == 0)
				vm.getViewForResIv(R.id.ivFileIcon).setOnClickListener(mOnClickListener);
			else{
				vm.getViewForResIv(R.id.ivDelete).setTag(R.id.ivDelete, position);
				vm.getViewForResIv(R.id.ivDelete).setOnClickListener(mOnClickListener);
			}
		}
	}
	
	public boolean contains(ZCYXFile file){
		// contains goes by equals, and the placeholder at index 0 is part of the list it searches.
		return getDatas() == null ? false : getDatas().contains(file);
	}
	
    protected int getImageIcon(ZCYXFile item){
    	int ret = FileDrawbleParse.getResByName(item.Filename, -1);
    	return ret;
    }

	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.package_file_item;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
