/*
 * Reuses MainRightUploadAdapter's row binding for files waiting to be uploaded. It then swaps the
 * stopTv image for a next-level arrow. For image files it loads a preview from the local path
 * through ImageLoader using a file URI.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

/**
 * 
 * 待上传列表的Adapter
 *
 */
public class Pre2UploadAdapter extends MainRightUploadAdapter {
	
	public Pre2UploadAdapter(Context context) {
		super(context);
	}

	public Pre2UploadAdapter(Context context, List<UploadFile> files) {
		super(context, files);
	}

	@Override
	protected void bindData(UploadFile item, int position, ViewModel vm) {
		super.bindData(item, position, vm);
		
		vm.getViewForResIv(R.id.stopTv).setImageResource(R.drawable.list_next_level);
		// Files that are not images keep whatever the parent binding set in list_folder_img.
		if(FileUtil.isImage(item.filePath))
		ImageLoader.getInstance()
    	.displayImage("file:///" + item.filePath, 
    			vm.getViewForResIv(R.id.list_folder_img),
    			ImageLoaderUtil.getFileOption());
	}

}
