/*
 * Decides whether to start a sync for one item and starts it through SyncService. onAction views a
 * RootFolder as a converted ZCYXFolder for its status checks. If the item is already offline and
 * the sync is not forced, onAction cancels a pending sync and returns false; the restriction check
 * may instead queue the item behind a running sync. On mobile data the item is parked in actItem
 * until the confirm dialog's onClick runs performSync, while cancel marks waiting syncs as failed.
 * performSync sets the parent folder id and flags on the item before starting the service.
 */
package com.syrinor.bbcloud.http;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.SyncDao;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

public class SyncAction implements HttpAction ,View.OnClickListener {
    private DialogManagerImpl mDialogManagerImpl;
    private Context mActivity;
    private boolean mIsParentRoot;
    /**
     * The tree id and folder id are kept apart because performSync picks one of them as the parent
     * id, depending on mIsParentRoot; the setters let one instance follow the user's current
     * folder.
     */
    private int mTreeId;
    private int mFolderId;
    /**
     * Holds the item waiting for the mobile-data confirmation; it is set only on that path and
     * read in onClick.
     */
    private Object actItem;
    /**
     * When true, onAction skips both the already-offline check and the mobile-data confirmation.
     */
    private boolean forceSync = false;

    public SyncAction(Context activity, DialogManagerImpl dlgManagerImpl,
                      boolean isParentRoot, int treeId, int folderId){
        mActivity = activity;
        mDialogManagerImpl = dlgManagerImpl;
        mIsParentRoot = isParentRoot;
        mTreeId = treeId;
        mFolderId = folderId;
    }

    public void setIsParentRoot(boolean isRoot){
        mIsParentRoot = isRoot;
    }

    public void setTreeId(int treeId){
        mTreeId = treeId;
    }

    public void setFolderId(int folderId){
        mFolderId = folderId;
    }

    public void setForceSync(boolean forceSync){
        this.forceSync = forceSync;
    }

    @Override
    public boolean onAction(Object object) {

        ZCYXFile fileObj;
        if(object instanceof RootFolder){
            fileObj = ((RootFolder) object).trans2ZCYXFolder();
        }else{
            fileObj = (ZCYXFile) object;
        }

        // Status 0 means the item's sync has not finished, so the service is stopped and the DAO
        // entry cancelled; it is not restarted, and false is returned in both cases.
        if(!forceSync && ZCYXUtil.checkOffline(object)){
            if(fileObj.SyncStatus == 0){
                SyncService.stop(mActivity);
                DaoFactory.getSyncDao().cancel(object);
            }
            return false;
        }

        // A true result ends onAction with true and without starting a sync, either because the
        // restriction check passed or because the item was queued.
        if(showRestrictionMsg(fileObj)) return true;
        // Sent before the network check, so it goes out on both the confirm-dialog path and the
        // direct path.
        NotifyUtils.sendSyncBroadcast(mActivity, -1, 3, 6);
        if (!NetChecker.getInstance().isWifiAvailable(mActivity) && !forceSync) {
            actItem = object;
            mDialogManagerImpl.getConfirmDialog("温馨提示",
                    "当前为移动数据网络，将会消耗流量，是否继续？", this);
        } else {
            performSync(object);
        }

        return true;
    }

    /**
     * Returns true when checkOfflineRestriction reports true. Otherwise, if SyncService is already
     * syncing, the item is queued with SyncDao.enqueueSync and true is returned. False lets
     * onAction go on to start the sync.
     */
    private boolean showRestrictionMsg(ZCYXFile fileObj) {
        boolean isOfflineingFlag = (fileObj.SyncStatus == 1 | fileObj.SyncStatus == 0);

        if (!ZCYXUtil.checkOfflineRestriction(Applications.getmApp())) {
            if (isOfflineingFlag) {
                if (!(fileObj instanceof ZCYXFolder) || !(((ZCYXFolder) fileObj).isTransFromRootFolder)) {
                    isOfflineingFlag &= fileObj.canSyncOnly;
                }
            }
            if(SyncService.isSyncing()){
                SyncDao.enqueueSync(fileObj);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActionOver() {
    }

    /**
     * The object is converted again because onClick calls this with the stored actItem.
     * ZCYXUtil.isFile is tested first, so a file never reaches the folder branches.
     */
    private void performSync(Object object) {
        ZCYXFile fileObj;
        if(object instanceof RootFolder){
            fileObj = ((RootFolder) object).trans2ZCYXFolder();
        }else{
            fileObj = (ZCYXFile) object;
        }

        if(ZCYXUtil.isFile(object)){
            // For example, with mIsParentRoot true, mTreeId 5 and mFolderId 9, parentFolderId
            // becomes 5; with mIsParentRoot false it becomes 9.
            fileObj.parentFolderId = mIsParentRoot ? mTreeId : mFolderId;
            // The OR keeps a flag that is already true, so this can set isParentRootFolder but
            // never clear it.
            fileObj.isParentRootFolder = mIsParentRoot || fileObj.isParentRootFolder;
            fileObj.canSyncOnly = true;
            fileObj.withOpen = false;
            // Records whether the file was synchronized before this run starts.
            fileObj.isSyncedBefore = fileObj.isSynchronized;
            SyncService.start(mActivity, fileObj);
        }else if(object instanceof RootFolder) {
            // The original RootFolder is passed, not the converted folder.
            SyncService.start(mActivity, (RootFolder)object);
        }else if(object instanceof ZCYXFolder) {
            ZCYXFolder zObj = (ZCYXFolder)object;
            zObj.parentFolderId = mIsParentRoot ? mTreeId : mFolderId;
            zObj.isParentRootFolder = mIsParentRoot || zObj.isParentRootFolder;
            zObj.canSyncOnly = true;
            SyncService.start(mActivity, (ZCYXFolder)object);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvDlgConfirm){
            if(actItem!=null){
                performSync(actItem);
            }
            mDialogManagerImpl.dismissDialog();
        }else if(v.getId()==R.id.tvDlgCancel){
            // Declining the mobile-data prompt fails every waiting sync, not only actItem, and
            // then sends a broadcast so listeners can refresh.
            DaoFactory.getSyncDao().setAllWait2Fail();
            mDialogManagerImpl.dismissDialog();
            NotifyUtils.sendSyncBroadcast(Applications.getmApp(), 0, 1, 6);
        }
    }
}
