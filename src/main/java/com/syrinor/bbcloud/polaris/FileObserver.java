/*
 * Process-wide singleton that holds the state of one file viewed or edited online: whether it is
 * in use, the file, its path and how it was opened. onClose resets that state. onCloseUpload does
 * the same only for the tracked file and also dismisses the stored dialog. onUpload keeps a
 * timestamp used to throttle rapid clicks.
 */
package com.syrinor.bbcloud.polaris;

import android.app.Activity;
import android.app.Dialog;

import com.syrinor.bbcloud.model.ZCYXFile;

/**
 * ClassName:FileObserver
 * <p/>
 * Function: 用来表现文件在线查看、编辑的状态
 */
public class FileObserver {

    private static FileObserver instance = new FileObserver();


    private boolean mIsUsing = false;

    private ZCYXFile mFile;

    private String mFilePath;

    /**
     * Holds one of the TYPE_ constants; it starts as TYPE_OPEN and becomes TYPE_NULL on close.
     */
    private int mOpenType = TYPE_OPEN;

    //rapid click protect fields start
    public static final long MIN_REQUEST_INTERVAL = 2000;
    private long lastRequestTime = 0;
    //rapid click protect fields end

    public static final int TYPE_NULL =0;
    public static final int TYPE_OPEN =1;
    public static final int TYPE_CREATE =2;

    /**
     * The field is set eagerly, so the null check matters only if it is ever cleared; synchronized
     * keeps concurrent callers on one instance.
     */
    public static synchronized FileObserver getInstance(){
        if(instance == null){
            instance = new FileObserver();
        }
        return instance;
    }

    private FileObserver(){

    }

    public void onClose(){
        this.mIsUsing = false;
        this.mFile = null;
        // The path resets to an empty string, not null.
        this.mFilePath ="";
        this.mOpenType = TYPE_NULL;
    }

    public boolean isUsing(){
        return this.mIsUsing;
    }

    public ZCYXFile getZCYXFile(){
        return this.mFile;
    }

    public boolean isFileSynced(){
        boolean ret = false;
        // True only when a file is tracked and it either has sync status 1 or is marked sync-only.
        if(mFile != null && (mFile.SyncStatus == 1 || mFile.canSyncOnly)){
            ret = true;
        }
        return ret;
    }

    public String getFilePath(){
        return this.mFilePath;
    }

    public int getOpenType(){
        return mOpenType;
    }

    //rapid click protect
    public void onUpload(Activity act) {
        // The timestamp moves only when more than 2000 ms have passed since the last accepted
        // call; after an accepted call at t, a call at t+1500 leaves it unchanged and one at
        // t+2500 updates it.
        if (System.currentTimeMillis() - lastRequestTime > MIN_REQUEST_INTERVAL) {
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     ** 百分比更新 **
     *
     * @param percent
     */
    public void onProgress(ZCYXFile file, int percent) {
        if (isOperatMyFile(file)) {
        }

    }

    public boolean isOperatMyFile(ZCYXFile file) {
        // Match uses ZCYXFile.equals, and a null argument never matches.
        return file != null && file.equals(mFile);
    }

    public void onCloseUpload(ZCYXFile file) {
        if (isOperatMyFile(file)) {
            onClose();
            if (mDlg != null && mDlg.isShowing())
                mDlg.dismiss();
            // The reference is cleared even if the dialog was already hidden, so a later call will
            // not touch it again.
            mDlg = null;
        }
    }

    public void onDestory() {
        // Clears only the file; the in-use flag, path and open type keep their values.
        mFile = null;
    }

    private Dialog mDlg;
}
