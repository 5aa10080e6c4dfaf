/*
 * Runs two background polling loops for as long as the service lives: one fetches review messages,
 * stores them and updates the message-count notification, and the other fetches folder events and
 * applies file changes and deletions to the local database. Each loop reads its last check time
 * from SpUtil, sends it to the server, saves the time the server returns and then sleeps ten
 * seconds. Both loops are started in onCreate and share the hasDestory flag, which onDestroy sets
 * so that each loop ends at its next check. onStart stores the root folder id passed to start.
 */
package com.syrinor.bbcloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.Event;
import com.syrinor.bbcloud.model.EventList;
import com.syrinor.bbcloud.model.MsgList;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class EventsService extends Service {

    /**
     * Pause between polls in milliseconds: 10 * 1000 = 10 000, so each loop polls about every ten
     * seconds plus the time its request takes.
     */
    private static final int EVENTS_INTERVAL = 10 * 1000;
    /**
     * Read by both worker loops at the top of each pass, so once onDestroy sets it a loop still
     * finishes its current request and sleep before it stops.
     */
    private boolean hasDestory = false;
    private int mRootFolderId = 0;
    private EventsThread mThread;
    private MessageThread mMsgThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The root folder id travels as the "data" extra, which onStart reads back with 0 as the
     * default.
     */
    public static void start(Context ctx, int rootFolderId) {
        Intent intent = new Intent(ctx, EventsService.class);
        intent.putExtra("data", rootFolderId);
        ctx.startService(intent);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, EventsService.class));
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The null checks keep at most one thread of each kind per service instance.
        if (mThread == null) {
            mThread = new EventsThread();
            mThread.start();
        }

        if (mMsgThread == null) {
            mMsgThread = new MessageThread();
            mMsgThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hasDestory = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent != null) {
            mRootFolderId = intent.getIntExtra("data", 0);
        }
    }

    class MessageThread extends Thread {
        @Override
        public void run() {
            // Clears the message-count notification before the first poll.
            NotifyUtils.notifyMsgCount(false);

            while (!hasDestory) {
                Map<String, String> params = new HashMap<String, String>();
                String lastCheckTime = SpUtil.getLastMsgCheckTime();
                params.put("lastchecktime", lastCheckTime);

                MsgList msgList = (MsgList) RawHttpUtil.getInstance().request(
                        "/api/Review/GetReviewEventByUserId", params, MsgList.class);
                // A null response or a null event list skips both storing and notifying.
                if (msgList != null && msgList.Events != null) {
                    for (ZCYXMessage msg : msgList.Events) {
                        DaoFactory.getMessageDao().saveIfNotExist(msg);
                    }

                    // The notification is raised only when the batch has messages; an empty batch
                    // leaves the current count notification as it is.
                    if (!Utils.isListEmpty(msgList.Events)) {
                        NotifyUtils.notifyMsgCount(!Utils
                                .isListEmpty(msgList.Events));
                    }
                }

                // On a failed request the old check time is saved again, so the next poll asks for
                // the same window.
                if (msgList != null) {
                    lastCheckTime = msgList.LastCheckTime;
                }
                SpUtil.saveLastMsgCheckTime(lastCheckTime);

                // An interrupt is only logged, so the loop keeps running until hasDestory is set.
                try {
                    Thread.sleep(EVENTS_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class EventsThread extends Thread {
        @Override
        public void run() {
            while (!hasDestory) {
                Map<String, String> params = new HashMap<String, String>();
                String lastCheckTime = SpUtil.getLastEventsCheckTime();
                params.put("lastchecktime", lastCheckTime);
                params.put("rootFolderId", "");

                EventList evList = (EventList) RawHttpUtil.getInstance().request("/api/rootfolderevent/listv2",
                        params, EventList.class);
                // Events are applied before the check time advances.
                dealEvents(evList);
                if (evList != null) {
                    lastCheckTime = evList.LastCheckTime;
                }
                SpUtil.saveLastEventsCheckTime(lastCheckTime);

                try {
                    Thread.sleep(EVENTS_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Applies a batch of folder events in server order: types 2 and 3 update a file's version,
         * and types 4 and 6 mark a file or folder for deletion. Other types, and events whose File
         * is null, are ignored.
         */
        private void dealEvents(EventList evList) {
            if (evList != null && evList.Events != null) {
                // Ids already handled in this batch are kept as a comma-wrapped list, so a lookup
                // cannot match part of another id. For example, after ids 12 and 7 it is ",12,7,",
                // and hasId for "2" searches ",2," and finds nothing.
                String ids = ",";
                for (Event event : evList.Events) {
                    if (event.File != null) {
                        //单个文件的 修改操作或添加操作
                        switch (event.EventType) {
                            case 2:
                            case 3:
                                String id = event.File.FileId + "";
                                //事件处理完的不需要再次处理了
                                if (!hasId(ids, id)) {
                                    ids += comboId(id);
                                    ZCYXFile file = DaoFactory.getFileDao().getByFileId(event.File.FileId);

                                    //开启刷新设置 如果是上传过程导致的版本变化，不需要更新
                                    if (file != null && file.hasUpload2Refresh) {
                                        // Here the version change came from this app's own upload.
                                        // The flag is consumed, the local length and folder
                                        // version name are refreshed, and the event ends with no
                                        // change broadcast.
                                        file.hasUpload2Refresh = false;
                                        //更新版本号
                                        file.LatestVersionId = event.File.LatestVersionId;
                                        file.Length = FileScanUtil.getLocalFileLength(file);
                                        FileScanUtil.updateFolderVersionName(file);
                                        DaoFactory.getFileDao().update(file);
                                        // continue leaves the switch and moves straight to the
                                        // next event.
                                        continue;
                                    }

                                    boolean hasUpdated = false;

                                    // Only a synchronized file whose version differs is marked
                                    // changed; an unknown file, or one already at this version, is
                                    // left alone.
                                    if (file != null && file.isSynchronized && file.LatestVersionId != event.File.LatestVersionId) {
                                        file.hasChange = true;
                                        file.LatestVersionId = event.File.LatestVersionId;
                                        file.SyncStatus = -1;
                                        file.Status = 1;
                                        hasUpdated = DaoFactory.getFileDao().update(file);
                                    }

                                    // The broadcast is sent only when the database update reported
                                    // success.
                                    if (hasUpdated) {
                                        NotifyUtils.sendServerFileChangeBroadcast(EventsService.this, event.File.FileId, event.TreeId, event.EventType);
                                    }
                                }
                                break;
                            case 4:
                                // Deletion events bypass the ids check, so a repeated file id is
                                // marked again.
                                DaoFactory.getFileDao().mark2DelByFileIdAndTreeId(event.File.FileId, event.TreeId);
                                break;
                            case 6:
                                DaoFactory.getFolderDao().mark2DelByFolderIdAndTreeId(event.Folder.FolderId, event.TreeId);
                                break;
                        }
                    }
                }
            }
        }

        private String comboId(String id) {
            return id + ",";
        }

        /**
         * A null list counts as containing no ids.
         */
        private boolean hasId(String ids, String id) {
            return ids == null ? false : ids.contains("," + id + ",");
        }
    }

}
