/*
 * Runs file downloads one after another through SyncFileAction, from one lazily created shared
 * instance. Each download call resets the interrupt flag to false, then for each file posts a sync
 * notification, sets the parent folder id, runs a new SyncFileAction and calls the callback.
 * interrupt() sets the flag, and the loop checks it before each file. The flag is also exposed to
 * each SyncFileAction through one shared InterrupQuery.
 */
package com.syrinor.bbcloud.http;

import android.app.Service;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.sync.SyncFileAction;
import com.syrinor.bbcloud.utils.NotifyUtils;

import java.util.List;

public class ZCYXFileDownloadUtil {
    private static ZCYXFileDownloadUtil instance;
    private boolean isInterruped=false;
    private InterrupQuery mInterrupQuery;
    public static interface InterrupQuery{
        public boolean hasInterruped();
    }
    public void interrupt(){
        // This only has effect during a running download, because the next download call resets
        // the flag to false.
        isInterruped = true;
    }

    public static synchronized ZCYXFileDownloadUtil getInstance(){
        if(instance==null) instance = new ZCYXFileDownloadUtil();
        return instance;
    }

    public void download(Service service, List<ZCYXFile> files, DownloadCallBack callack, int parentId){
        isInterruped = false;
        for(ZCYXFile zci : files){
            // Checked before each file, so an interrupt during file 2 of 3 stops the loop before
            // file 3 is started.
            if(isInterruped) return;
            NotifyUtils.notifySync(service, zci);
            zci.parentFolderId = parentId;
            SyncFileAction mSyncAction = new SyncFileAction();
            mSyncAction.setInterrupQuery(getInterrupQuery());
            mSyncAction.performSync(zci);
            // The callback runs once per finished file, so a list of three files can call it up to
            // three times.
            if(callack!=null) callack.onDownloadFinish();
        }
    }

    public void download(Service service, ZCYXFile zci, DownloadCallBack callack, int parentId){
        // Unlike the list version, there is no interrupt check before this single file starts.
        isInterruped = false;
        NotifyUtils.notifySync(service, zci);
        zci.parentFolderId = parentId;
        SyncFileAction mSyncAction = new SyncFileAction();
        mSyncAction.setInterrupQuery(getInterrupQuery());
        mSyncAction.performSync(zci);
        if(callack!=null) callack.onDownloadFinish();
    }

    private synchronized InterrupQuery getInterrupQuery(){
        // The query is created once and reused; it reads isInterruped live, so a later interrupt()
        // is seen by syncs that are already running.
        if(mInterrupQuery==null){
            mInterrupQuery = new InterrupQuery() {
                @Override
                public boolean hasInterruped() {
                    return isInterruped;
                }
            };
        }
        return mInterrupQuery;
    }

    public static interface DownloadCallBack{
        public void onDownloadFinish();
    }
}
