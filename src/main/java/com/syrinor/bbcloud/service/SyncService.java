/*
 * Synchronises a root folder, a folder or a list of files on the IntentService worker.
 * onHandleIntent builds a SingleHttpRequest, which lists each folder over HTTP, recurses into its
 * subfolders and downloads every file on a pool thread while the walker waits; each folder is
 * wrapped in start and end calls of a sync action. Afterwards it takes queued sync records from
 * the database one at a time until none is left, one fails to leave the queue, or the service is
 * destroyed. The static syncing flag and current sync object let other code see what is being
 * synced, and onDestroy cancels network work and interrupts the walk.
 */
package com.syrinor.bbcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.ZCYXFileDownloadUtil;
import com.syrinor.bbcloud.lock.SyncLocker;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.sync.SyncActionImpl;
import com.syrinor.bbcloud.sync.SyncFolderAction;
import com.syrinor.bbcloud.sync.SyncRootFolderAction;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncService extends IntentService {
    private static boolean mIsSyncing = false;
    /**
     * The folder or file currently being walked or downloaded; SingleHttpRequest sets it and
     * onDestroy clears it.
     */
    private static Object mCurrentSyncObj;

    public static void updateSyncStatus(boolean isSyncing) {
        mIsSyncing = isSyncing;
    }

    public static boolean isSyncing() {
        return mIsSyncing;
    }

    public static Object getCurrentSyncObject() {
        return mCurrentSyncObj;
    }

    /**
     * Set true only in onDestroy; the queue loop in onHandleIntent checks it so it can stop early.
     */
    private boolean isFinished = false;
    private SingleHttpRequest mSingleHttpReq;

    public SyncService() {
        this("");
    }


    public SyncService(String name) {
        super(name);
    }

    public static void start(Context ctx, RootFolder rootFolder) {
        startFolder(ctx, rootFolder);
    }

    public static void start(Context ctx, ZCYXFolder folder) {
        startFolder(ctx, folder);
    }

    /**
     * A single file is sent as a one-element list, so it takes the list_datas path.
     */
    public static void start(Context ctx, ZCYXFile file) {
        List<ZCYXFile> files = new ArrayList<>();
        files.add(file);
        start(ctx, files);
    }

    public static void start(Context ctx, List<ZCYXFile> files) {
        startFiles(ctx, files);
    }

    private static void startFolder(Context ctx, Object folder) {
        Intent intent = new Intent(ctx, SyncService.class);
        intent.putExtra("command", 1);
        // The folder object must implement Serializable, or this cast throws ClassCastException.
        intent.putExtra("data", (Serializable) folder);
        ctx.startService(intent);
    }

    private static void startFiles(Context ctx, List<ZCYXFile> files) {
        Intent intent = new Intent(ctx, SyncService.class);
        intent.putExtra("command", 1);
        intent.putExtra("list_datas", (Serializable) files);
        ctx.startService(intent);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, SyncService.class));
    }

    public static void stopAndNotifyNext(Context ctx) {
        stop(ctx);
        // After stopping, the same broadcast that a finished run sends (0, 1, 7) goes out again
        // NOTIFY_NEXT_TIMESPAN, 2000 ms, later.
        NotifyNextHandler.getInstance().notifyNext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The flag is raised as each start request arrives, before the worker handles it;
        // onHandleIntent and onDestroy lower it again.
        updateSyncStatus(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int command = intent.getIntExtra("command", 0);
        if (command == 1) {
            SpUtil.saveLastEventsCheckTimeIfNotExist();
            isFinished = false;
            // A request object is built only when none is held, and "data" wins over "list_datas"
            // when both are present.
            if (mSingleHttpReq == null) {
                Serializable file = intent.getSerializableExtra("data");
                List<ZCYXFile> files = (ArrayList<ZCYXFile>) intent.getSerializableExtra("list_datas");
                if (file != null) {
                    mSingleHttpReq = new SingleHttpRequest(file);
                } else if (!Utils.isListEmpty(files)) {
                    mSingleHttpReq = new SingleHttpRequest(files);
                }

                if (mSingleHttpReq != null) {
                    mSingleHttpReq.start();
                }
                // Items marked 离线 while this sync ran wait in the queue (SyncStatus 8) and are
                // synced in turn; a record that its sync keeps (network lost) ends the run.
                SynchronizingInfo info;
                // last holds the _id of the record handled in the previous pass, and starting at 0
                // means a first record whose _id is 0 never runs. For example, if record 5 is
                // synced and stays first, the next pass sees 5 == last and the loop ends.
                int last = 0;
                while (!isFinished && (info = DaoFactory.getSyncDao().getFirstSyncInfo()) != null && info._id != last) {
                    last = info._id;
                    Object next = DaoFactory.getSyncDao().getFirstFile2Sync();
                    // A record with nothing left to sync is deleted, and the loop reads the next
                    // record.
                    if (next == null) {
                        DaoFactory.getSyncDao().delete(info);
                        continue;
                    }
                    if (next instanceof ZCYXFile) {
                        ((ZCYXFile) next).canSyncOnly = true;
                    }
                    // A ZCYXFolder is also a ZCYXFile, so only plain files go in as a one-element
                    // list, while folders, root folders and other objects go through the folder
                    // constructor.
                    if (next instanceof ZCYXFile && !(next instanceof ZCYXFolder)) {
                        List<ZCYXFile> one = new ArrayList<>();
                        one.add((ZCYXFile) next);
                        mSingleHttpReq = new SingleHttpRequest(one);
                    } else {
                        mSingleHttpReq = new SingleHttpRequest(next);
                    }
                    mSingleHttpReq.start();
                }
            }


            // Reached once both the direct request and the queue have ended; it lowers the flag
            // and sends the completion broadcast.
            updateSyncStatus(false);
            NotifyUtils.sendSyncBroadcast(this, 0, 1, 7);
        } else if (command == 2) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the shared HTTP client and downloader, then interrupts the walk so that it stops
        // at its next check.
        if (!isFinished) {
            RawHttpUtil.getInstance().cancel();
            ZCYXFileDownloadUtil.getInstance().interrupt();
            if (mSingleHttpReq != null) {
                mSingleHttpReq.interrupt();

                LogUtil.d("thread interrupt.........");
            }

        }

        // Setting isFinished stops the queue loop in onHandleIntent at its next check.
        isFinished = true;
        updateSyncStatus(false);
        mSingleHttpReq = null;
        mCurrentSyncObj = null;
        // This broadcast uses the application context and ends with 6, where a completed run sends
        // 7.
        NotifyUtils.sendSyncBroadcast(Applications.getmApp(), 0, 1, 6);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lazily created singleton that posts a delayed message to its own handler; for message 0,
     * handleMessage sends the completion broadcast.
     */
    static class NotifyNextHandler implements MyHandler.HandleMessageListener {
        static final int NOTIFY_NEXT_TIMESPAN = 2000;
        static NotifyNextHandler mInstance;

        private NotifyNextHandler() {
        }

        static synchronized NotifyNextHandler getInstance() {
            if (mInstance == null) {
                mInstance = new NotifyNextHandler();
            }
            return mInstance;
        }

        MyHandler mHandler = null;

        /**
         * The handler is created on the first notifyNext call.
         */
        MyHandler getHandler() {
            if (mHandler == null) {
                mHandler = new MyHandler(this);
            }
            return mHandler;
        }

        public void notifyNext() {
            // Each call posts its own message, so repeated calls each give a separate broadcast
            // 2000 ms later.
            getHandler().sendEmptyMessageDelayed(0, NOTIFY_NEXT_TIMESPAN);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    NotifyUtils.sendSyncBroadcast(Applications.getmApp(), 0, 1, 7);
                    break;
            }
        }
    }

    /**
     * Walks the folder tree depth-first. Every file is handed to a pool thread, and the walker
     * waits until that download ends, so downloads run one at a time.
     */
    class SingleHttpRequest {
        private boolean mIsInterrupt = false;
        ExecutorService mThreadPool;
        private Object mFolder;
        private List<ZCYXFile> files;
        private SyncLocker mLocker;

        public SingleHttpRequest(Object folder) {
            mFolder = folder;
        }

        public SingleHttpRequest(List<ZCYXFile> files) {
            this.files = files;
        }

        public boolean isInterrupted() {
            return mIsInterrupt;
        }

        /**
         * Sets the flag that the walk checks before each folder listing and each file, and unlocks
         * the locker if it is locked.
         */
        public void interrupt() {
            mIsInterrupt = true;

            if (mLocker != null && mLocker.isLocked()) {
                mLocker.unlock();
            }
        }

        /**
         * Runs the whole walk on the calling thread and returns only when the walk ends or is
         * interrupted. A non-empty file list takes precedence over mFolder, and the pool that
         * searchFile creates is shut down at the end.
         */
        public void start() {
            if (isInterrupted())
                return;

            if (!Utils.isListEmpty(files)) {
                // Each entry is handled once in the loop below, folders by walking their tree and
                // files under their own parent.
                for (ZCYXFile file : files) {
                    if (file instanceof ZCYXFolder) {
                        if (file != null) {
                            mCurrentSyncObj = file;
                            NotifyUtils.notifySync(SyncService.this, file);
                        }

                        SyncActionImpl<ZCYXFolder> folderSyncAction = new SyncFolderAction(true);
                        folderSyncAction.startSync((ZCYXFolder) file);

                        // Passes false because this method already wraps the folder in its own
                        // startSync and endSync.
                        searchFolders((ZCYXFolder) file, false);

                        // endSync is told whether the walk was interrupted.
                        folderSyncAction.endSync((ZCYXFolder) file, true, isInterrupted());
                    } else {
                        searchFile(file, file.parentFolderId, file.isParentRootFolder);
                    }
                }

                if (files != null) {
                    // Empties the list once every entry has been handled.
                    files.clear();
                }
            } else {
                mCurrentSyncObj = mFolder;
                NotifyUtils.notifySync(SyncService.this, mFolder);

                SyncActionImpl folderSyncAction;
                boolean isRootFolder = (mFolder instanceof RootFolder);
                if (isRootFolder) {
                    folderSyncAction = new SyncRootFolderAction();
                } else {
                    folderSyncAction = new SyncFolderAction(true);
                }
                folderSyncAction.startSync(mFolder);

                // A RootFolder is converted with trans2ZCYXFolder so that the same walk can list
                // it.
                searchFolders(mFolder instanceof RootFolder ? ((RootFolder) mFolder).trans2ZCYXFolder() : (ZCYXFolder) mFolder, false);

                folderSyncAction.endSync(mFolder, true, isInterrupted());
            }

            if (mThreadPool != null) {
                mThreadPool.shutdown();
            }
        }

        private boolean isRootFolder(Object obj) {
            return obj instanceof RootFolder;
        }

        /**
         * Builds the listing path from the tree and folder ids; for example, TreeId 3 and FolderId
         * 12 give /api/folders/list/3/folder/12?include=active,shortcut.
         */
        private String getUrl(Object obj) {
            String url = "/api/folders/list/";
            if (isRootFolder(obj)) {
                RootFolder rootFolder = (RootFolder) obj;
                String folderInfo = rootFolder.Id + "/folder/" + rootFolder.RootFolderId;
                url += folderInfo + "?include=active,shortcut";
            } else {
                ZCYXFolder zcyxFolder = (ZCYXFolder) obj;
                String folderInfo = zcyxFolder.TreeId + "/folder/" + zcyxFolder.FolderId;
                url += folderInfo + "?include=active,shortcut";
            }

            return url;
        }

        private void searchFolders(ZCYXFolder folder, boolean saveRoot2DB) {
            if (isInterrupted() || folder == null) return;

            // A null listing ends this branch, so neither the files nor the subfolders of this
            // folder are synced.
            ZCYXFolder folder_ = (ZCYXFolder) RawHttpUtil.getInstance().request(getUrl(folder), ZCYXFolder.class);

            if (folder_ == null) {
                return;
            }

            if (folder.isTransFromRootFolder) {
                // For a converted root folder, the listing's FolderId is replaced by the tree id,
                // so its files and subfolders record the tree id as their parent.
                folder_.FolderId = folder.TreeId;
            }
            SyncActionImpl<ZCYXFolder> syncAction = new SyncFolderAction(false);
            // Only subfolders (saveRoot2DB true) get their own startSync and endSync; start wraps
            // the top folder.
            if (saveRoot2DB) {
                syncAction.startSync(folder);
            }

            searchFiles(folder_.Files, folder_.FolderId, folder.isTransFromRootFolder);

            if (folder_.Folders != null) {
                for (ZCYXFolder subFolder : folder_.Folders) {
                    // Each subfolder gets its parent id before the recursive call, and the
                    // recursion goes as deep as the tree.
                    subFolder.parentFolderId = folder_.FolderId;
                    searchFolders(subFolder, true);
                }
            }

            if (saveRoot2DB) {
                syncAction.endSync(folder, true, isInterrupted());
            }
        }

        private void searchFiles(List<ZCYXFile> files, int folderId, boolean isParentRootFolder) {
            if (files != null && files.size() > 0) {
                for (ZCYXFile file : files) {
                    // Checked before each file, so an interrupt stops the list between downloads.
                    if (isInterrupted())
                        return;

                    searchFile(file, folderId, isParentRootFolder);
                }
            }

            return;
        }

        private void searchFile(ZCYXFile file, int folderId, boolean isParentRootFolder) {
            // The pool and locker are created lazily under this request's lock, so each is made
            // once.
            synchronized (this) {
                if (mThreadPool == null) {
                    mThreadPool = Executors.newFixedThreadPool(2);
                }

                if (mLocker == null) {
                    mLocker = new SyncLocker();
                }
            }
            if (isInterrupted())
                return;

            if (file != null) {
                mCurrentSyncObj = file;
                NotifyUtils.notifySync(SyncService.this, file);
            }
            file.isParentRootFolder = isParentRootFolder;

            // wait until the download task has ended
            try {
                // get() blocks until the task ends; any failure, including an ExecutionException
                // from the download, is logged and the walk moves on to the next file.
                mThreadPool.submit(new FileDownloadThread(file, folderId, mLocker)).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class FileDownloadThread implements Runnable {
            private ZCYXFile mFile;
            private int mFolderId;
            private SyncLocker mLocker;

            public FileDownloadThread(ZCYXFile file, int folderId, SyncLocker locker) {
                mFile = file;
                mFolderId = folderId;
                mLocker = locker;
            }

            @Override
            public void run() {
                // Runs on a pool thread; the walker goes on to the next file once it has ended.
                ZCYXFileDownloadUtil.getInstance().download(SyncService.this, mFile, null, mFolderId);

                if (mLocker.isLocked())
                    mLocker.unlock();
            }
        }
    }
}
