/*
 * Downloads one file for viewing, driven by intent commands: 1 starts a download, 2 stops the
 * service and 4 cancels the current download. Static fields record whether a view download is
 * running and which file it is for, so other code can call isSyncing and isViewSameFile.
 * Cancellation goes through a single-thread executor, which cancels the current ViewFileAction
 * only if its id still matches.
 */
package com.syrinor.bbcloud.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.sync.ViewFileAction;
import com.syrinor.bbcloud.utils.NotifyUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileViewService extends MyIntentService {
    /**
     * Set true when a download command arrives and false in onDestroy; all callers share it
     * through the static accessors.
     */
    private static boolean mIsSyncing = false;
    private static ZCYXFile mCurrentViewFile = null;

    public static void updateSyncStatus(boolean isSyncing) {
        mIsSyncing = isSyncing;
    }

    public static boolean isSyncing() {
        return mIsSyncing;
    }

    public static void setCurrentViewFile(ZCYXFile file) {
        mCurrentViewFile = file;
    }

    /**
     * Returns false when either file is null; otherwise returns the result of equals on the given
     * file.
     */
    public static boolean isViewSameFile(ZCYXFile file) {
        if (file == null || mCurrentViewFile == null)
            return false;
        return file.equals(mCurrentViewFile);
    }

    private ExecutorService mDisconectNetService = null;

    public FileViewService() {
        this("");
    }

    public FileViewService(String name) {
        super(name);
    }

    public static void start(Context ctx, ZCYXFile file) {
        Intent intent = new Intent(ctx, FileViewService.class);
        // Command 1 carries the file in the "data" extra.
        intent.putExtra("command", 1);
        intent.putExtra("data", file);
        intent.putExtra("remove", true);
        ctx.startService(intent);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, FileViewService.class));
    }

    public static void cancel(Context ctx) {
        Intent intent = new Intent(ctx, FileViewService.class);
        intent.putExtra("command", 4);
        ctx.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDisconectNetService = Executors.newFixedThreadPool(1);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only command 1 is passed to super.onStart; commands 2 and 4 act at once here, and any
        // other value, including the MIN_VALUE default, does nothing.
        int command = intent.getIntExtra("command", Integer.MIN_VALUE);
        switch (command) {
            case 1:
                super.onStart(intent, startId);
                updateSyncStatus(true);
                break;

            case 2:
                stopSelf();
                break;

            case 4:
                performCancel();
                break;
        }


    }

    class CancelConnection implements Runnable {
        private String mId;

        public CancelConnection(String id) {
            mId = id;
        }

        @Override
        public void run() {
            // Because of the id check, a cancel queued for an earlier action does nothing once a
            // newer action with another id has replaced it.
            if (mAction != null && mAction.getId().equals(mId)) {
                mAction.cancel();
            }
        }
    }

    /**
     * Written in onHandleIntent and read by the cancel executor.
     */
    private ViewFileAction mAction = null;

    @Override
    protected void onHandleIntent(Intent intent) {
        int command = intent.getIntExtra("command", 0);
        if (command == 1) {
            ZCYXFile file = (ZCYXFile) intent.getSerializableExtra("data");
            // The current view file is set only while performSync runs and is cleared after it
            // returns.
            setCurrentViewFile(file);
            NotifyUtils.notifyView(this, "正在下载文件" + file.Filename);
            // The action id is the file's _id as a string, which CancelConnection later compares.
            mAction = new ViewFileAction(file._id + "");
            mAction.performSync(file);

            setCurrentViewFile(null);
        }
    }

    private void performCancel() {
        if (mAction != null) {
            // The cancel runs on the executor, not on the calling thread.
            mDisconectNetService.submit(new CancelConnection(mAction.getId()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateSyncStatus(false);
        // Removes the foreground notification, then cancels any download still in progress.
        stopForeground(true);

        performCancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
