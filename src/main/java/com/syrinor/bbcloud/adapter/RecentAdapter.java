/*
 * Binds ZCYXFile and ZCYXFolder items into recent-list rows built from recent_list_item. bindData
 * chooses the icon, name and size. It first decides whether sync information applies, then derives
 * syncing, synced and progress flags from SyncStatus. That same showSyncInfo flag feeds both
 * getSyncAndDateInfo and getSyncAndDateColorResource, so the second description's text and colour
 * always agree. A tap on a row's dropdown area reads the bound position back from the view tag and
 * hands the item at that position to the registered OnAdapterMoreClickListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.factory.UserInfoManager;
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

/** 最近列表的adapter */
public class RecentAdapter extends XBaseAdapter<ZCYXFile> implements View.OnClickListener{

    /**
     * Read at bind time and again on click; rows bound while it is null get no dropdown click
     * listener.
     */
    private OnAdapterMoreClickListener<ZCYXFile> mOnMenuClickListener;

    public RecentAdapter(Context context) {
        super(context);
    }
    public RecentAdapter(Context context, List<ZCYXFile> datas) {
        super(context, datas);
    }

    /** 设置更多事件的点击监听 */
    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<ZCYXFile> menuClickListener) {
        this.mOnMenuClickListener = menuClickListener;
    }

    /**
     * Folders resolve through "dir" plus a share type. When isTransFromRootFolder is set, the
     * share type comes from the folder's RootFolder form, otherwise from the folder itself. Plain
     * files resolve by Filename with -1.
     */
    private int getImageIcon(ZCYXFile item) {
        int ret;
        if (item instanceof ZCYXFolder) {
            ZCYXFolder folder = (ZCYXFolder) item;
            if (folder.isTransFromRootFolder) {
                ret = FileDrawbleParse.getResByName("dir",
                        ZCYXUtil.getShareTypeByRootFolder(((ZCYXFolder) item).toRootFolder()));
            } else {
                ret = FileDrawbleParse.getResByName("dir",
                        ZCYXUtil.getShareTypeByFolder((ZCYXFolder) item));
            }
        } else {
            ret = FileDrawbleParse.getResByName(item.Filename, -1);
        }
        return ret;
    }

    /**
     * A true canSyncOnly gives icon_sync_my_root, anything else gives icon_synced_my.
     */
    private int getSyncedIcon(boolean canSyncOnly, boolean isMyFolder) {
        int ret;
        if (canSyncOnly) {
            ret = R.drawable.icon_sync_my_root;
        } else {
            ret = R.drawable.icon_synced_my;
        }

        return ret;
    }

    @Override
    protected void bindData(ZCYXFile item, int position, ViewModel vm) {
        String name;
        boolean isFolder = item instanceof ZCYXFolder;
        if (isFolder) {
            ZCYXFolder folder = (ZCYXFolder) item;
            name = folder.Name;
        } else {
            name = item.Filename;
        }
        // 各种赋值
        ImageLoader.getInstance().cancelDisplayTask(vm.getViewForResIv(R.id.list_folder_img));
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item));
        vm.getViewForResTv(R.id.title).setText(name);
        // 是否显示同步相关信息
        boolean showSyncInfo;
        // Items that map to a root folder show sync info unless SyncStatus is -1; others show it
        // only when canSyncOnly is set. For example, a root-mapped item with SyncStatus 2 gets
        // showSyncInfo true and later shows the failure text in red.
        if (ZCYXUtil.isZCYXFileTranslate2RootFolder(item)) {
            showSyncInfo = item.SyncStatus == -1 ? false : true;
        } else {
            showSyncInfo = item.canSyncOnly;
        }
        // 是否正在同步中
        boolean isShowSyncing = showSyncInfo && item.SyncStatus == 0;
        // 是否已经同步
        boolean isShowSynced = showSyncInfo && item.SyncStatus == 1;
        // 是否显示进度
        boolean isShowProgress = isShowSyncing && item.dataTransported > 0;

        // Ownership is only checked for folders; a folder with no Owner counts as not the user's
        // own.
        boolean isMyFolder = false;
        if (isFolder) {
            ZCYXFolder folder = (ZCYXFolder) item;
            if (folder.Owner == null) {
                isMyFolder = false;
            } else {
                isMyFolder = UserInfoManager.isSelf(folder.Owner.UserId);
            }
        }

        // The synced mark needs sync info plus SyncStatus 1. The progress block and the
        // description block are mutually exclusive, and the progress block appears only while
        // syncing (SyncStatus 0) with dataTransported above zero.
        vm.getViewForResIv(R.id.ivSynced).setVisibility(isShowSynced ? View.VISIBLE : View.GONE);
        vm.getViewForResIv(R.id.ivSynced).setImageResource(getSyncedIcon(item.canSyncOnly, isMyFolder));

        // 缩略图地址,显示缩略图
        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            // When present, the thumbnail replaces the default icon asynchronously, using the logo
            // display options.
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
        }
        // 进度view隐藏/显示
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        // descView隐藏/显示
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(isShowProgress ? View.GONE : View.VISIBLE);
        
        // Folders leave desc1 empty, so only files show a size.
        vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length));
        // Colour and text both come from the same showSyncInfo value; on a recycled row both are
        // rewritten on every bind.
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(getSyncAndDateColorResource(item, showSyncInfo)));
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item, showSyncInfo));

        // getProgress feeds both the bar and the label, e.g. 42 gives "42%"; neither is touched
        // while the progress block is hidden.
        if (isShowProgress) {
            ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
            int progress = item.getProgress();
            pb.setProgress(progress);
            vm.getViewForResTv(R.id.tvPercent).setText(progress + "%");
        }

        // 常规操作 dropdown
        if (vm.getViewForRes(R.id.llDropDown, View.class) != null) {
            // The position is stored as a tag keyed by the llDropDown id so onClick can recover
            // which item was tapped; rebinding a recycled row overwrites it.
            vm.getViewForRes(R.id.llDropDown, View.class).setVisibility(View.VISIBLE);
            // 设置监听器
            if (mOnMenuClickListener != null) {
                vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
                vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown: {
                // Reads back the position tagged in bindData and looks up the item at that index.
                int index = (int) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
            }
        }
    }

    /**
     * Checks run in order. withOpen switches between download and sync wording for SyncStatus 0
     * and 2, and -1 gives the waiting text. Anything else, or sync info off, falls back to the
     * item date. For example, withOpen true, SyncStatus 2 and showOffline true give "下载失败".
     */
    private String getSyncAndDateInfo(ZCYXFile item, boolean showOffline) {
        String ret;
        if (item.withOpen && showOffline && item.SyncStatus == 0) {
            ret = "正在下载";
        } else if (showOffline && item.SyncStatus == 0) {
            ret = "正在同步";
        } else if (showOffline && item.SyncStatus == -1) {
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

    /**
     * With sync info on, the colour follows SyncStatus: 2 is red, 0 and -1 use menu_item_selected,
     * and any other value keeps the default. With it off, the colour depends on Status instead,
     * and 3 or 4 select txt_del.
     */
    private int getSyncAndDateColorResource(ZCYXFile item, boolean showOffline) {
        int ret = R.color.list_qiantv_color;
        if (showOffline) {
            if (item.SyncStatus == 2) {
                ret = R.color.red;
            } else if (item.SyncStatus == 0) {
                ret = R.color.menu_item_selected;
            } else if (item.SyncStatus == -1) {
                ret = R.color.menu_item_selected;
            }
        } else {
            if (item.Status == 3 || item.Status == 4) {
                ret = R.color.txt_del;
            }
        }

        return ret;
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Applies LayoutUtils sp text sizing to the title and both description views.
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
    }

    @Override
    protected int getLayout(int position) {
        // Every position uses the same row layout.
        return R.layout.recent_list_item;
    }
}
