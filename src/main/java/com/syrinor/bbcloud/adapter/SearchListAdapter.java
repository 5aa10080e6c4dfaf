/*
 * Binds search results. Each SearchResult is converted by toZCYXFile, and that result decides
 * whether the row shows a file-type icon or a folder icon. The row then shows the name, location,
 * sync badge, progress and security level before FolderListAdapter.bindData runs. For folders, the
 * icon depends on whether the root folder is shared and whether the current user owns it, found by
 * comparing UserInfoManager's ClientOwner with the RootFolder owner. isHim matches rows using the
 * id field chosen by the result's Type.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class SearchListAdapter extends FolderListAdapter<SearchResult> {
    private int mShareType = 0;
    private boolean isParentFolderOffline = false;

    public SearchListAdapter(Context context) {
        super(context);
    }

    public SearchListAdapter(Context context, List<SearchResult> datas) {
        super(context, datas);
    }

    /**
     * 获取同步文件夹或同步图标
     */
    private int getSyncedIcon(boolean canSyncOnly, boolean isMyFolder) {
        int ret = 0;
        if (canSyncOnly) {
            ret = R.drawable.icon_sync_my_root;
        } else {
            ret = R.drawable.icon_synced_my;
        }
        return ret;
    }

    protected int getImageIcon(ZCYXFile item) {
        int ret = 0;
        if (item instanceof ZCYXFolder) {
            ret = FileDrawbleParse.getResByName("dir", mShareType);
        } else {
            ret = FileDrawbleParse.getResByName(item.Filename, -1);
        }
        return ret;
    }

    /**
     * A shared root folder gets share type 2 when the current user owns it and 1 otherwise; a null
     * or unshared root folder gets 0.
     */
    private int getFolderIcon(RootFolder item, boolean isMyFolder) {
        int ret = 0;
        if (item != null && item.Shared) {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 2 : 1);
        } else {
            ret = FileDrawbleParse.getResByName("dir", 0);
        }
        return ret;
    }

    /**
     * True only when a user is present, the root folder and its Owner are set, and the user's
     * ClientOwner UserId equals the owner's; a null ClientOwner yields -1, which matches only an
     * owner id of -1.
     */
    private boolean isMyFolder(RootFolder item) {
        boolean ret = false;
    	if (UserInfoManager.getUser() != null && item != null) {
    		int i = UserInfoManager.getUser().ClientOwner == null ? -1 : UserInfoManager.getUser().ClientOwner.UserId;
    		if (item.Owner != null && i == item.Owner.UserId) {
    			ret = true;
    		}
    	}
        return ret;
    }

    @Override
    protected void bindData(SearchResult item, int position,
            XBaseAdapter.ViewModel vm) {
        // toZCYXFile returns an Object, so ZCYXUtil.isFile decides whether the cast to ZCYXFile
        // for the file icon is taken.
        final Object file = item.toZCYXFile();
        boolean isMyFolder = isMyFolder(item.RootFolder);
        boolean isFile = ZCYXUtil.isFile(file);//是否为文件
        
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(
                isFile ? getImageIcon((ZCYXFile) file) : getFolderIcon(
                        item.RootFolder, isMyFolder));//图标
        // ivSynced, llProgress and llDesp are set again below once the sync flags are known, so
        // these three lines only give starting values.
        vm.getViewForResIv(R.id.ivSynced).setVisibility(View.GONE);//不显示同步信息
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(View.GONE);//不显示下载进度
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(View.VISIBLE);//显示描述信息
        vm.getViewForResTv(R.id.title).setText(item.Name);
        // A null or empty VirtualPath shows the tree name under a root label; otherwise the full
        // virtual path is shown under a location label.
        vm.getViewForResTv(R.id.desc2).setText(
        		TextUtils.isEmpty(item.VirtualPath) ? "根目录："+ item.TreeName
        				: "所在位置："+ item.VirtualPath);

        // Only the item's own canSyncOnly counts as offline here; there is no parent flag or
        // delete-type check.
        boolean showOffline =  item.canSyncOnly;
        boolean isShowSynced = showOffline & item.isSynchronized & item.SyncStatus == 1;
        boolean isShowSyncing = showOffline && item.SyncStatus == 0;
        boolean isShowProgress = isShowSyncing && item.dataTransported > 0;
        
        vm.getViewForResIv(R.id.ivSynced).setVisibility(isShowSynced ? View.VISIBLE
                : View.INVISIBLE);
        vm.getViewForResIv(R.id.ivSynced).setImageResource(getSyncedIcon(item.canSyncOnly, false));
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(
                isShowProgress ? View.VISIBLE : View.GONE);
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(
                isShowProgress ? View.GONE : View.VISIBLE);
        
        if (isShowProgress) {
            ProgressBar pb = vm.getViewForRes(R.id.pbPercent,
                    ProgressBar.class);
            int progress = item.getProgress();
            pb.setProgress(progress);
            vm.getViewForResTv(R.id.tvPercent)
                    .setText(progress + "%");
        }
        // The security label is hidden when FileSecurityLevel is null and given its Name
        // otherwise, so a recycled row does not keep an earlier level.
        vm.getViewForRes(R.id.tvSecurityLevel, View.class).setVisibility(item.FileSecurityLevel == null ? View.GONE : View.VISIBLE);
        if (item.FileSecurityLevel != null) {
        	vm.getViewForResTv(R.id.tvSecurityLevel).setText(item.FileSecurityLevel.Name);
		}
        super.bindData(item, position, vm);
    }

    /**
     * Uses the same order of checks as the folder adapter's version, but returns an empty string
     * instead of a date when no sync state applies.
     */
    private String getSyncAndDateInfo(SearchResult item, boolean showOffline){
        String ret = "";
        if(item.withOpen && showOffline && item.SyncStatus == 0){
            ret = "正在下载";
        }
        else if (showOffline && item.SyncStatus == 0) {
            ret = "正在同步";
        } 
        else if((showOffline && item.SyncStatus == -1) || (showOffline && item.SyncStatus == 8)){
            ret = "等待同步";
        }
        else if (item.withOpen && showOffline && item.SyncStatus == 2) {
            ret = "下载失败";
        }
        else if(showOffline && item.SyncStatus == 2){
            ret = "同步失败";
        }
        return ret;
    }
    
    @Override
    protected boolean isHim(SearchResult item, int id, int type, ZCYXFile file) {
        boolean ret = false;
        // Type 1 compares FileId, 2 compares FolderId, and 3 compares the RootFolder Id or,
        // without a RootFolder, TreeId; any other Type never matches. FileId and FolderId are
        // unboxed, so they must be non-null for Types 1 and 2.
        switch (item.Type) {
        case 1:
            ret = item.FileId.intValue() == id;
            break;
        case 2:
            ret = item.FolderId.intValue() == id;
            break;
        case 3:
        	if (item.RootFolder != null) {
        		ret = item.RootFolder.Id == id;
			}else {
				ret = item.TreeId == id;
			}
        	break;
        default:
            break;
        }
        return ret;
    }
}
