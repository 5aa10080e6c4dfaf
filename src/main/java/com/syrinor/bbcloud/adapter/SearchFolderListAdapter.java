/*
 * Binds ZCYXFile and ZCYXFolder rows of a folder list, then hands each row to
 * FolderListAdapter.bindData. bindData chooses the type icon, a sync badge, either a progress bar
 * or a size and date line, and the text colours. The offline flag worked out in bindData feeds
 * both getSyncAndDateInfo and getSyncAndDateColorResource, so a row's status text and its colour
 * come from the same SyncStatus checks. mShareType and isParentFolderOffline are fixed at
 * construction and affect every row. isHim lets the base class find a row by id and type.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class SearchFolderListAdapter extends FolderListAdapter<ZCYXFile> {
    /**
     * Share type passed to FileDrawbleParse for folder icons; in bindData the value 1 also makes
     * isMyFolder false.
     */
    private int mShareType = 0;
    /**
     * When true, every row that ZCYXUtil.isDelType does not accept is shown as offline, whatever
     * its own canSyncOnly says; only the first constructor sets it.
     */
    private boolean isParentFolderOffline = false;

    public SearchFolderListAdapter(Context context, int shareType,
            boolean isParentOffline) {
        super(context);
        this.mShareType = shareType;
        isParentFolderOffline = isParentOffline;
    }

    /**
     * This constructor leaves isParentFolderOffline false, so each item's own canSyncOnly alone
     * decides the offline display.
     */
    public SearchFolderListAdapter(Context context, List<ZCYXFile> datas,
            int shareType) {
        super(context, datas);
        this.mShareType = shareType;
    }

    /**
     * Folders get the "dir" icon for mShareType, while files are matched by Filename with share
     * type -1.
     */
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
     * 获取同步文件夹或同步图标
     */
    private int getSyncedIcon(boolean canSyncOnly, boolean isMyFolder) {
        int ret = 0;
        // canSyncOnly items get the sync-root badge and all others the plain synced badge.
        if (canSyncOnly) {
            ret = R.drawable.icon_sync_my_root;
        } else {
            ret = R.drawable.icon_synced_my;
        }
        return ret;
    }

    /**
     * The offline, syncing, synced and progress flags are worked out first because the icon,
     * badge, progress, description and colour steps all read them; e.g. canSyncOnly true,
     * SyncStatus 0 and dataTransported 500 shows the progress bar and hides llDesp.
     */
    @Override
    protected void bindData(ZCYXFile item, int position,
            XBaseAdapter.ViewModel vm) {
        boolean isFolder = item instanceof ZCYXFolder;
        String name = "";
        if (isFolder) {
            name = ((ZCYXFolder) item).Name;
        } else {
            name = item.Filename;
        }

        boolean isMyFolder = true;
        if (mShareType != 1) {
            isMyFolder = true;
        } else {
            isMyFolder = false;
        }

        // A row is offline when its parent folder is offline or the item is canSyncOnly, unless
        // ZCYXUtil.isDelType accepts the item.
        boolean showOffline = (isParentFolderOffline | item.canSyncOnly)
                && !ZCYXUtil.isDelType(item);
        boolean isShowSyncing = showOffline && item.SyncStatus == 0;
        // The synced badge needs all three together: offline, isSynchronized, and SyncStatus 1.
        boolean isShowSynced = showOffline & item.isSynchronized
                & item.SyncStatus == 1;
        // Progress appears only once some data has moved, so a sync still at 0 bytes keeps the
        // description line.
        boolean isShowProgress = isShowSyncing && item.dataTransported > 0;

        // Cancels any pending thumbnail load for this recycled ImageView before its icon is reset,
        // so an image requested for an earlier row cannot land on this one.
        ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(
                getImageIcon(item));
        vm.getViewForResIv(R.id.ivSynced).setImageResource(
                getSyncedIcon(item.canSyncOnly, isMyFolder));
        vm.getViewForResIv(R.id.ivSynced).setVisibility(
                isShowSynced ? View.VISIBLE : View.INVISIBLE);// 非同步目录不可见，但占位
        // llProgress and llDesp are always toggled opposite ways, so exactly one of the progress
        // block and the description block is visible.
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(
                isShowProgress ? View.VISIBLE : View.GONE);
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(
                isShowProgress ? View.GONE : View.VISIBLE);
        vm.getViewForResTv(R.id.title).setText(name);
        // Folders get an empty size string so a recycled row does not keep an earlier file's size.
        vm.getViewForResTv(R.id.desc1).setText(
                isFolder ? "" : Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(
                getSyncAndDateInfo(item, showOffline));

        // Status 3 or 4 turns both title and size text to txt_del; otherwise each uses its own
        // normal colour.
        int color = vm.getView()
                .getResources()
                .getColor(
                        item.Status == 3 || item.Status == 4 ? R.color.txt_del
                                : R.color.theme_tv_color);
        int desColor = vm
                .getView()
                .getResources()
                .getColor(
                        item.Status == 3 || item.Status == 4 ? R.color.txt_del
                                : R.color.list_qiantv_color);
        vm.getViewForResTv(R.id.title).setTextColor(color);
        vm.getViewForResTv(R.id.desc1).setTextColor(desColor);
        // desc2's colour comes from getSyncAndDateColorResource with the same showOffline value,
        // so it matches the text getSyncAndDateInfo picked.
        vm.getViewForResTv(R.id.desc2).setTextColor(
                vm.getView()
                        .getResources()
                        .getColor(
                                getSyncAndDateColorResource(item, showOffline)));

        // Progress is set only while the bar is visible; item.getProgress() of 42 shows as "42%".
        if (isShowProgress) {
            ProgressBar pb = vm.getViewForRes(R.id.pbPercent,
                    ProgressBar.class);
            int progress = item.getProgress();
            pb.setProgress(progress);
            vm.getViewForResTv(R.id.tvPercent)
                    .setText(progress + "%");
        }
        // Rows with a thumbnail URL have it loaded into the same ImageView, replacing the type
        // icon once the image arrives.
        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl,
                    vm.getViewForResIv(R.id.list_folder_img),
                    ImageLoaderUtil.getLogoOption());
        }
        super.bindData(item, position, vm);
    }

    /**
     * 获取同步中,下载中,待同步,同步失败,下载失败与日期信息
     */
    private String getSyncAndDateInfo(ZCYXFile item, boolean showOffline) {
        String ret = "";
        // Checked in order, with withOpen only changing the wording: SyncStatus 0 gives
        // downloading or syncing, -1 or 8 gives waiting, and 2 gives download or sync failed;
        // every other case, including all non-offline rows, falls back to the item date.
        if (item.withOpen && showOffline && item.SyncStatus == 0) {
            ret = "正在下载";
        } else if (showOffline && item.SyncStatus == 0) {
            ret = "正在同步";
        } else if ((showOffline && item.SyncStatus == -1)
                || (showOffline && item.SyncStatus == 8)) {
            ret = "等待同步";
        } else if (item.withOpen && showOffline && item.SyncStatus == 2) {
            ret = "下载失败";
        } else if (showOffline && item.SyncStatus == 2) {
            ret = "同步失败";
        } else {
            ret = DateUtil.date2Y_M_d_H_m_s(item.getDate());
        }
        return ret;
    }

    private int getSyncAndDateColorResource(ZCYXFile item, boolean showOffline) {
        // Offline rows use red for SyncStatus 2 and menu_item_selected for 0, -1 and 8, and other
        // statuses keep the default; non-offline rows with Status 3 or 4 use txt_del.
        int ret = R.color.list_qiantv_color;
        if (showOffline) {
            if (item.SyncStatus == 2) {
                ret = R.color.red;
            } else if (item.SyncStatus == 0) {
                ret = R.color.menu_item_selected;
            } else if (item.SyncStatus == -1) {
                ret = R.color.menu_item_selected;
            } else if (item.SyncStatus == 8) {
                ret = R.color.menu_item_selected;
            }
        } else if (item.Status == 3 || item.Status == 4) {
            ret = R.color.txt_del;
        }
        return ret;
    }

    /**
     * Folders are matched by FolderId only when type is 2, and other items by FileId only when
     * type is 3; a null item fails both instanceof tests and matches nothing.
     */
    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile file) {
        boolean ret = false;
        if (item instanceof ZCYXFolder) {
            ret = ((ZCYXFolder) item).FolderId == id && type == 2;
        } else if (item instanceof ZCYXFile) {
            ret = item.FileId == id && type == 3;
        } else {
            ret = false;
        }
        return ret;
    }
}
