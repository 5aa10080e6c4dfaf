/*
 * Turns a list of offline-sync entries into list rows, each showing an icon, a name, a size and a
 * line for sync status or date. bindData picks the icon from item.type, uses SyncStatus to choose
 * between a progress bar and the description line, and sets that line's text and colour from the
 * two helpers below. A drop-down view in each row carries its position as a tag, and onClick reads
 * it back to give the listener both the position and the item. updateItemStatus lets a caller push
 * new status and transfer figures into the matching entry and refresh the list if asked.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class OfflineAdapter extends XBaseAdapter<OfflineFile> implements View.OnClickListener{
	
	public OfflineAdapter(Context context){
		super(context);
	}
	public OfflineAdapter(Context context, List<OfflineFile> datas) {
		super(context, datas);
	}
	
	private OnAdapterMoreClickListener mOnMenuClickListener;
	
	public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<OfflineFile> mOnAdapterMoreListener) {
		mOnMenuClickListener = mOnAdapterMoreListener;
	}
	
	/**
	 * Type 1 casts item.from to RootFolder and type 2 casts it to ZCYXFolder, and both get a
	 * folder icon for their share type; type 3 gets an icon from the file name, and any other type
	 * returns 0.
	 */
	private int getImageIcon(OfflineFile item){
    	int ret = 0;
    	if(item.type == 1)
    		ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByRootFolder((RootFolder) item.from));
    	else if(item.type == 2)
    		ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByFolder((ZCYXFolder) item.from));
    	else if(item.type == 3)
    		ret = FileDrawbleParse.getResByName(item.name, -1);
    	return ret;
    }
	
	@Override
	protected void bindData(OfflineFile item, int position, ViewModel vm) {
		// Every type except 3 counts as a folder, so desc1 stays blank for types 1, 2 and any
		// unknown value.
		boolean isFolder = item.type != 3;
		boolean isShowSyncing,isShowProgress;
	    // SyncStatus: -1 waiting, 0 syncing, 1 synced, 2 failed
	    isShowSyncing = item.SyncStatus == 0;
	    if(item.SyncStatus != 0 && item.SyncStatus != 1){
	    }
	    // The bar appears only while syncing and after some data has moved: status 0 with
	    // dataTransported 0 still shows the description line.
	    isShowProgress = isShowSyncing && item.dataTransported > 0;
	    
	    // Rows are recycled, so a thumbnail load still pending for an earlier item could land on
	    // this row; cancelling it first stops that.
	    ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
	    vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item));
	    vm.getViewForResIv(R.id.ivSynced).setVisibility(item.SyncStatus == 1?View.VISIBLE:View.INVISIBLE);
	    vm.getViewForRes(R.id.llProgress, View.class).setVisibility(isShowProgress ? ProgressBar.VISIBLE : ProgressBar.GONE);
	    vm.getViewForRes(R.id.llDesp, View.class).setVisibility(!isShowProgress ? View.VISIBLE : View.GONE);
	    
	    // When there is a thumbnail URL, the loaded image replaces the type icon set above.
	    if(!TextUtils.isEmpty(item.ThumbnailUrl)){
		    ImageLoader.getInstance()
	        	.displayImage(item.ThumbnailUrl, 
	        			vm.getViewForResIv(R.id.list_folder_img),
	        			ImageLoaderUtil.getLogoOption());
	    }
	    
	    if(isShowProgress){
	    	 ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
	    	 // The same value drives the bar and the text, so 42 shows as a bar at 42 and "42%".
	    	 int progress = item.getProgress();
		     pb.setProgress(progress);
		     vm.getViewForResTv(R.id.tvPercent).setText(progress + "%");
	    }
	    
	    vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(getSyncAndDateColorResource(item)));
	    vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item));
	    vm.getViewForResTv(R.id.title).setText(item.name);
	    vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length));
	    // The drop-down is only shown and wired when the inflated row contains llDropDown.
	    if(vm.getViewForRes(R.id.llDropDown, View.class) != null){
	    	 vm.getViewForRes(R.id.llDropDown, View.class)
		     .setVisibility(View.VISIBLE);
	    	 if(mOnMenuClickListener != null){
	    		 // The position is tagged under the view's own id, which onClick then uses to look
	    		 // it up; the click handler is only attached if a listener was set before this row
	    		 // was bound.
	    		 vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
			     vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
	    	 }
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llDropDown:
			 // This tag always comes from bindData, so it holds the row position when clicked.
			 int index = (Integer) v
						.getTag(R.id.llDropDown);
			if(mOnMenuClickListener != null)
				 mOnMenuClickListener.onMoreClicked(index, getItem(index));
			break;
		default:
			break;
		}
	}

    /**
     * Statuses -1, 0 and 2 get fixed status text; 1 and any other value show the item's date
     * formatted to the second.
     */
    private String getSyncAndDateInfo(OfflineFile item) {
        String ret;
        switch (item.SyncStatus) {
            case -1:
                ret = "等待同步";
                break;
            case 0:
                ret = "正在同步";
                break;
            case 2:
                    ret = "同步失败";
            break;
            default:
                ret = DateUtil.date2Y_M_d_H_m_s(item.getDate());
                break;
        }
        return ret;
    }

    /**
     * Waiting (-1) and syncing (0) share the selected colour, failed (2) is red, and synced or
     * unknown values keep the default colour.
     */
    private int getSyncAndDateColorResource(OfflineFile item) {
        int ret = R.color.list_qiantv_color;
        switch (item.SyncStatus) {
            case -1:
            case 0:
                ret = R.color.menu_item_selected;
                break;
            case 2:
                ret = R.color.red;
            	break;
        }
        return ret;
    }

	@Override
	protected int getLayout(int position) {
		return R.layout.offline_list_item;
	}

	/**
	 * Only the first entry matching both id and type is changed, because of the break. When file
	 * is null only the status changes. Passing notify false lets a caller apply several updates
	 * and refresh once. When datas is null nothing happens, not even a refresh.
	 */
	public void updateItemStatus(int id, int status, int type, ZCYXFile file, boolean notify) {
		if(datas != null){
			for (OfflineFile item : datas) {
				if(isHim(item, id, type)){
					item.updateSyncStatu(status);
					if(file != null){
						item.Length = file.Length;
						item.dataTransported = file.dataTransported;
					}
					break;
				}
			}
			if(notify){
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
	}
	
	/**
	 * Both fileId and type must match, so a folder and a file with the same id stay apart.
	 */
	private boolean isHim(OfflineFile item, int id, int type) {
		return item.fileId == id && item.type == type;
	}
	
}
