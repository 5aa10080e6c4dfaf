/*
 * Binds each row of a folder listing, where a ZCYXFile is either a remote file or folder, or a
 * pending upload when its uploadItem is set. bindData sends remote rows to initNetFileItem and
 * upload rows to initUploadFileItem. The remote path derives one show-status flag, and from it and
 * the item's SyncStatus and Status it picks the icon, status text, colours and progress. Upload
 * rows show their upload state, and a drop-down whose click deletes the upload record, removes the
 * row and cancels the upload in UploadService. Share type, parent sync status and the my-folder
 * flag are set at construction and steer the icon and status choices.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class SubFolderListAdapter extends FolderListAdapter<ZCYXFile> {

    /**
     * 0 selects the own-folder icon rules in getImageIcon, and any other value is used directly as
     * the icon type offset; 1 also makes initNetFileItem treat the listing as not the user's own.
     */
    private int mShareType = 0;

    /**
     * -1 means no parent sync status, so only items with canSyncOnly show sync state; with 2,
     * pending items without canSyncOnly show failure text in red.
     */
    private int mParentFolderSyncStatus = -1;

    /**
     * Stays true unless a constructor that takes isMy sets it.
     */
    private boolean mIsMyFolder=true;

    public SubFolderListAdapter(Context c, int shareType, int parentFolderSyncStatus, boolean isMy) {
        super(c);
        this.mShareType = shareType;
        mParentFolderSyncStatus = parentFolderSyncStatus;
        mIsMyFolder=isMy;
    }

    /**
     * Leaves mParentFolderSyncStatus at -1, so sync state appears only on canSyncOnly items.
     */
    public SubFolderListAdapter(Context c, int shareType,boolean isMy){
        super(c);
        this.mShareType=shareType;
        mIsMyFolder=isMy;
    }

    /**
     * Leaves the parent sync status at -1 and the my-folder flag true.
     */
    public SubFolderListAdapter(Context c, List<ZCYXFile> datas, int shareType) {
        super(c, datas);
        this.mShareType = shareType;
    }

    public SubFolderListAdapter(Context context, int shareType, int parentFolderSyncStatus) {
        this(context, shareType, parentFolderSyncStatus,true);
    }

    /**
     * Folders map to a "dir" resource variant by type, and files map by filename with -1. For
     * example, share type 0 with a shared folder that is not mine gives type 1, and share type 2
     * with an unshared folder gives 2 + 3 = 5.
     */
    protected int getImageIcon(ZCYXFile item) {
        int ret;
        if (item instanceof ZCYXFolder) {
            boolean shared = ((ZCYXFolder) item).Shared;
            int type = 0;
            if (mShareType == 0) {
                if (shared) {
                    if(mIsMyFolder) {
                        type = 2;
                    }else{
                        type=1;
                    }
                } else {
                    if(mIsMyFolder) {
                        type = 0;
                    }else{
                        type=3;
                    }
                }
            } else {
                if (shared) {
                    type = mShareType;
                } else {
                    type = mShareType + 3;
                }
            }
            ret = FileDrawbleParse.getResByName("dir", type);
        }else{
            ret=FileDrawbleParse.getResByName(item.Filename,-1);
        }
        return ret;
    }

    @Override
    public void setDatas(List<ZCYXFile> datas, boolean isInit) {
        super.setDatas(datas, isInit);
    }

    /**
     * Sync-only items get the root sync icon and all others the synced icon; the isMy argument
     * does not change the result.
     */
    private int getSyncedIcon(boolean syncOnly, boolean isMy) {
        if(syncOnly){
            return R.drawable.icon_sync_my_root;
        }else {
            return R.drawable.icon_synced_my;
        }
    }

    @Override
    protected void bindData(final ZCYXFile item, int position, ViewModel vm) {
        // A non-null uploadItem marks the row as a local upload rather than a server entry.
        if(item.uploadItem==null){
            initNetFileItem(item, position, vm);
        }else{
            initUploadFileItem(item, position, vm);
        }
    }

    /**
     * The row is found through ZCYXFile equality via indexOf. If no row matches, nothing is added,
     * but the list still redraws, which also clears uploadOne.
     */
    public void updateProgress(UploadFile item) {
        ZCYXFile f=item.toZCYXFile();
        int index=getDatas().indexOf(f);
        if(index>=0){
            getDatas().get(index).uploadItem=item;
        }
        notifyDataSetChanged();
    }

    private void initNetFileItem(final ZCYXFile item, int position,ViewModel vm){
        boolean isFolder = item instanceof ZCYXFolder;
        String name = isFolder ? ((ZCYXFolder) item).Name : item.Filename;

        boolean isMy=true;
        if(mShareType!=1){
            isMy = true;
        }else{
            isMy=false;
        }
        // True for items that are not deleted when the parent has a sync status or the item is
        // sync-only. For example, with parent -1 and canSyncOnly false it is false, so desc2 falls
        // back to the date.
        boolean isShowStatus = (mParentFolderSyncStatus != -1 &&
                !ZCYXUtil.isDelType(item)) | (item.canSyncOnly &&!ZCYXUtil.isDelType(item));
        //是否显示正在同步状态的图标
        boolean isShowSyncing = isShowStatus && item.SyncStatus==0;
        //是否显示同步完成的图标
        boolean isShowSynced = isShowStatus & item.isSynchronized & item.SyncStatus==1;
        //是否显示进度条
        boolean isShowProgress = isShowSyncing && item.dataTransported > 0;

        vm.getViewForResIv(R.id.ivSynced).setImageResource(getSyncedIcon(item.canSyncOnly, isMy));
        vm.getViewForResIv(R.id.ivSynced).setVisibility(isShowSynced?View.VISIBLE : View.INVISIBLE);
        // The progress row and the description row are shown in turn, never both at once.
        vm.getViewForRes(R.id.llProgress,View.class).setVisibility(isShowProgress ? View.VISIBLE:View.GONE);
        vm.getViewForRes(R.id.llDesp,View.class).setVisibility(isShowProgress?View.GONE:View.VISIBLE);
        vm.getViewForResTv(R.id.title).setText(name);
        vm.getViewForResTv(R.id.desc1).setText(isFolder?"" : Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item, isShowStatus));
        // Status 3 or 4 gets deleted styling: the deleted text colour on the title and desc1, and
        // the footer background.
        int color=vm.getView().getResources().getColor(item.Status != 3 && item.Status != 4 ? R.color.theme_tv_color
                : R.color.txt_del);
        int desColor=vm.getView().getResources().getColor(item.Status != 3 && item.Status != 4 ? R.color.list_qiantv_color
                : R.color.txt_del);
        int bgColor=vm.getView().getResources().getColor(item.Status == 3||item.Status == 4 ? R.color.footer_bg : R.color.transparent);
        vm.getViewForResTv(R.id.title).setTextColor(color);
        vm.getViewForResTv(R.id.desc1).setTextColor(desColor);
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources()
                .getColor(getSyncAndDateColorResource(item, isShowStatus)));
        // Both branches set a colour, so each bind overwrites whatever background the view held
        // before.
        vm.getView().setBackgroundColor(bgColor);
        if(isShowProgress){
            ProgressBar pb=vm.getViewForRes(R.id.pbPercent,ProgressBar.class);
            int percent=item.getProgress();
            pb.setProgress(percent);
            vm.getViewForResTv(R.id.tvPercent).setText(percent+"%");
        }
        // The security tag is hidden when the item has no level, and its name is filled only when
        // a level exists.
        vm.getViewForRes(R.id.tvSecurityLevel, View.class).setVisibility(
                item.FileSecurityLevel == null ? View.GONE : View.VISIBLE);
        if (item.FileSecurityLevel != null) {
            vm.getViewForResTv(R.id.tvSecurityLevel).setText(item.FileSecurityLevel.Name);
        }

        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
        } else {
            String uri = "drawable://" + getImageIcon(item);
            ImageLoader.getInstance().displayImage(uri, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
        }

        // The base FolderListAdapter binding runs after all the fields above are set.
        super.bindData(item, position, vm);
    }

    /**
     * Upload rows take the icon from the file name and the title from the upload record, hide the
     * size line and show the start image on the drop-down.
     */
    private void initUploadFileItem(ZCYXFile item,int position,ViewModel vm){
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(FileDrawbleParse.getResByName(item.Filename, -1));
        vm.getViewForResTv(R.id.title).setText(item.uploadItem.fileName);

        vm.getViewForResTv(R.id.desc1).setVisibility(View.GONE);
        vm.getViewForResTv(R.id.desc2).setText(Html.fromHtml(getUploadStatusTxt(item.uploadItem)));

        vm.getViewForResIv(R.id.ivDropMenu).setImageResource(R.drawable.icon_start);
        // State 2 is the only one with a progress bar; that row is remembered in uploadOne for
        // reOrder.
        boolean showProgressBar=item.uploadItem.statu==2;
        ProgressBar pb=vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
        pb.setVisibility(showProgressBar?View.VISIBLE:View.GONE);
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(!showProgressBar ? View.VISIBLE : View.GONE);
        if(showProgressBar) {
            int percent=item.getProgress();
            pb.setProgress(percent);
            vm.getViewForResTv(R.id.tvPercent).setText(percent + "%");
            uploadOne=item;
        }

        // The row position is stored on the drop-down under its own id as the key, so onClick can
        // find the item.
        vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
        vm.getViewForRes(R.id.llDropDown,View.class).setOnClickListener(this);
    }

    /**
     * Only states 0 and -1 produce text, and other states give an empty string. The -1 text
     * carries red font markup, which the caller renders through Html.fromHtml.
     */
    private String getUploadStatusTxt(UploadFile uploadItem){
        String ret="";
        switch (uploadItem.statu){
            case 0:
                ret="等待上传";
                break;
            case -1:
                ret="<font color='red'>上传失败</font>";
                break;
        }
        return ret;
    }

    /**
     * The checks run in order, so withOpen items get download wording before the general sync
     * wording. SyncStatus -1 or 8 is pending, shown as failure only when the parent status is 2
     * and the item is not sync-only. With no status to show, the item's date is used.
     */
    private String getSyncAndDateInfo(ZCYXFile item, boolean isShowStatus) {
        String ret;
        if(item.withOpen && isShowStatus && item.SyncStatus ==0){
            ret="正在下载";
        }else if(isShowStatus && item.SyncStatus ==0){
            ret="正在同步";
        }else if((isShowStatus && item.SyncStatus ==-1) || (isShowStatus && item.SyncStatus ==8)){
            if(mParentFolderSyncStatus== 2&&!item.canSyncOnly){
                ret="同步失败";
            }else{
                ret="等待同步";
            }
        }else if(item.withOpen && isShowStatus && item.SyncStatus ==2){
            ret="下载失败";
        }else if(isShowStatus && item.SyncStatus ==2){
            ret="同步失败";
        } else{
            ret= DateUtil.date2Y_M_d_H_m_s(item.getDate());
        }
        return ret;
    }

    /**
     * Mirrors getSyncAndDateInfo: 2 is red, 0 uses the selected colour, and -1 or 8 is red only
     * under a parent status of 2 for items that are not sync-only. Without status, deleted Status
     * 3 or 4 uses the deleted colour.
     */
    private int getSyncAndDateColorResource(ZCYXFile item,boolean isShowStatus) {
        int ret= R.color.list_qiantv_color;
        if(isShowStatus){
            if (item.SyncStatus== 2) {
                ret=R.color.red;
            } else if (item.SyncStatus==0) {
                ret=R.color.menu_item_selected;
            } else if (item.SyncStatus==-1) {
                if(mParentFolderSyncStatus== 2 && !item.canSyncOnly){
                    ret=R.color.red;
                }else{
                    ret=R.color.menu_item_selected;
                }
            }else if(item.SyncStatus==8){
                if(mParentFolderSyncStatus== 2 && !item.canSyncOnly){
                    ret=R.color.red;
                }else{
                    ret=R.color.menu_item_selected;
                }
            }
        }else if (item.Status == 3 || item.Status == 4) {
                ret = R.color.txt_del;
        }
        return ret;
    }

    /**
     * A folder matches on FolderId with fileType 2. A file needs FileId, fileType 3 and a
     * LatestVersionId equal to s2's, so a null s2 never matches a file.
     */
    @Override
    protected boolean isHim(ZCYXFile s1, int id, int fileType, ZCYXFile s2) {
        boolean ret=false;
        if(s1 instanceof ZCYXFolder){
            if(((ZCYXFolder)s1).FolderId==id && fileType==2){
                ret=true;
            }
        }else if(s1 instanceof ZCYXFile && s2!=null){
            if(s1.FileId==id && s1.LatestVersionId == s2.LatestVersionId && fileType == 3){
                ret=true;
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Reads the position tag stored on the drop-down view.
        int position=(Integer)v.getTag(R.id.llDropDown);
        ZCYXFile item=getDatas().get(position);
        if(item.uploadItem==null){
            super.onClick(v);
        }else{
            // States -1 through 2 delete the stored record, drop the row and cancel the upload;
            // any other state only redraws.
            switch (item.uploadItem.statu){
                case -1:
                case 0:
                case 1:
                case 2:
                    DaoFactory.getUploadDao().delete(item.uploadItem._id);
                    removeData(item);
                    UploadService.cancel(context,item.uploadItem);
                    break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the last row bound in state 2; every notifyDataSetChanged clears it, so it refers only
     * to a bind since the last redraw.
     */
    private ZCYXFile uploadOne;
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        uploadOne=null;
    }

    /**
     * Puts the previously active row back to waiting (0) in both the DAO and memory, then marks
     * the given item as uploading (2) in the DAO and on the object.
     */
    private void reOrder(UploadFile item){
        if(uploadOne!=null){
            DaoFactory.getUploadDao().updateStatuById(uploadOne.uploadItem._id, 0);
            int index=getDatas().indexOf(uploadOne);
            if(index>-1){
                ((ZCYXFile)getItem(index)).uploadItem.statu=0;
            }
        }
        DaoFactory.getUploadDao().updateStatuById(item._id, 2);
        item.statu=2;
    }
}
