/*
 * Builds status-bar notifications and sends the app's broadcasts. notifySync, notifyView and
 * notifyUpload put a service in the foreground with notification id 10001, 10002 or 10003, and
 * that id also travels as the "action" extra. notifyMsg posts a separate auto-cancelling message
 * notification with id 19999, and cancelNotify cancels all four ids. The other methods pack ids,
 * statuses and payloads into intents for fixed broadcast actions, and several of them share the
 * sync action and are told apart by their extras.
 */
package com.syrinor.bbcloud.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.broadcast.ToastReceiver;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.lib.Applications;

import java.io.Serializable;

public class NotifyUtils {

    /**
     * Appends a folder or file label and its name to the sync prefix. Any other object, including
     * null, leaves the bare prefix.
     */
    private static String getNotificationTitle(Object obj) {
        String title = "正在同步";
        if (obj instanceof RootFolder) {
            title += "文件夹 " + ((RootFolder) obj).Name;
        } else if (obj instanceof ZCYXFolder) {
            title += "文件夹 " + ((ZCYXFolder) obj).Name;
        } else if (obj instanceof ZCYXFile) {
            title += "文件 " + ((ZCYXFile) obj).Filename;
        }
        return title;
    }

    public static void notifySync(Service service, Object obj) {
        notify(service, "com.syrinor.bbcloud.transport.sync", getNotificationTitle(obj), "离线同步", 10001);
    }

    public static void notifyView(Service service, String viewPath) {
        notify(service, "com.syrinor.bbcloud.transport.sync", viewPath, "文件浏览", 10002);
    }

    public static void notifyUpload(Service service, String uploadPath) {
        notify(service, "com.syrinor.bbcloud.transport.upload", uploadPath, "文件上传", 10003);
    }

    /**
     * The "data" extra carries the sync text only for flag 10001; every other flag, including
     * 10002 from notifyView, carries the upload text. The path is used as both ticker and content
     * text, and title as the content title.
     */
    private static void notify(Service service, String action, String path, String title, int flag) {
        Intent intent = new Intent(action);
        intent.putExtra("action", flag);
        String data = "";
        data = flag == 10001 ? "同步" : "上传";
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Tapping the notification starts whatever activity answers the implicit action, with
        // request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
        Notification notification = new Notification.Builder(service)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(path)
                .setContentTitle(title)
                .setContentText(path)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .getNotification();
        service.startForeground(flag, notification);
    }

    /**
     * Targets cls explicitly and tags the intent with notify_action 19999, the same number used as
     * the notification id. The notification clears itself when tapped and uses the default sound,
     * vibration and lights.
     */
    public static void notifyMsg(Class<?> cls) {
        Intent intent = new Intent(Applications.getmApp(), cls);
        intent.putExtra("notify_action", 19999);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(Applications.getmApp(), 0, intent, 0);
        Notification notification = new Notification.Builder(Applications.getmApp())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker("消息提示")
                .setContentTitle("消息提示")
                .setContentText("您有新消息，点击查看")
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        NotificationManager manager = (NotificationManager) Applications.getmApp().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(19999, notification);
    }

    public static void cancelNotify() {
        NotificationManager manager = (NotificationManager) Applications.getmApp().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(19999);
        manager.cancel(10001);
        manager.cancel(10003);
        manager.cancel(10002);
    }

    /**
     * Shortcut that passes canSyncOnly as false.
     */
    public static void sendSyncBroadcast(Context context, int syncId, int type, int status) {
        sendSyncBroadcast(context, syncId, type, status, false);
    }

    /**
     * On this shared action, only the is_download and is_upload extras separate plain sync events
     * from sendDownloadFileBroadcast and sendUploadSyncBroadcast.
     */
    public static void sendSyncBroadcast(Context context, int syncId, int type, int status, boolean canSyncOnly) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.syncbroadcast");
        intent.putExtra("sync_id", syncId);
        intent.putExtra("sync_type", type);
        intent.putExtra("sync_status", status);
        intent.putExtra("is_download", false);
        intent.putExtra("can_sync_only", canSyncOnly);
        context.sendBroadcast(intent);
    }

    /**
     * Type 3 marks a file, the same type LatestVisiteUtil uses. The file itself travels in "data"
     * together with its own sync status.
     */
    public static void sendSyncBroadcast(Context context, ZCYXFile file) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.syncbroadcast");
        intent.putExtra("sync_id", file.FileId);
        intent.putExtra("sync_type", 3);
        intent.putExtra("sync_status", file.SyncStatus);
        intent.putExtra("data", file);
        intent.putExtra("is_download", false);
        intent.putExtra("can_sync_only", file.canSyncOnly);
        context.sendBroadcast(intent);
    }

    /**
     * Carries no sync_id or can_sync_only, so receivers read the file from "data".
     */
    public static void sendDownloadFileBroadcast(Context context, ZCYXFile file, int status) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.syncbroadcast");
        intent.putExtra("data", file);
        intent.putExtra("sync_type", 3);
        intent.putExtra("sync_status", status);
        intent.putExtra("is_download", true);
        context.sendBroadcast(intent);
    }

    /**
     * Here sync_status carries the parent folder id and sync_id carries the tree or folder id. No
     * sync_type is set.
     */
    public static void sendUploadSyncBroadcast(Context context, int parentFolderId, int treeOrFolderId) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.syncbroadcast");
        intent.putExtra("sync_id", treeOrFolderId);
        intent.putExtra("sync_status", parentFolderId);
        intent.putExtra("is_upload", true);
        context.sendBroadcast(intent);
    }

    /**
     * The tab value travels under sync_status.
     */
    public static void sendUploadFileBroadcast(Context context, UploadFile file, int tab) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.uploadbroadcast");
        intent.putExtra("data", file);
        intent.putExtra("sync_status", tab);
        context.sendBroadcast(intent);
    }

    /**
     * The tab value travels under sync_type.
     */
    public static void sendAttentionBroadcast(Context context, String obj, int tab) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.attentionbroadcast");
        intent.putExtra("data", obj);
        intent.putExtra("sync_type", tab);
        context.sendBroadcast(intent);
    }

    /**
     * file_id carries a file version id.
     */
    public static void sendServerFileChangeBroadcast(Context context, int fileVersionId, int treeId, int action) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.eventbroadcast");
        intent.putExtra("file_id", fileVersionId);
        intent.putExtra("tree_id", treeId);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    /**
     * Action 0 reports the unread count, while notifyMessageClicked sends action 1 on the same
     * broadcast.
     */
    public static void sendMsgUpdateBroadcast(Context context, int count, boolean withNotifyStatusBar) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.messagebroadcast");
        intent.putExtra("data", count);
        intent.putExtra("action", 0);
        intent.putExtra("with_notify", withNotifyStatusBar);
        context.sendBroadcast(intent);
    }

    public static void notifyMessageClicked(Context context) {
        Intent intent = new Intent("com.syrinor.bbcloud.broadcast.messagebroadcast");
        intent.putExtra("action", 1);
        context.sendBroadcast(intent);
    }
    
    public static void sendBroadcast(Context context,String action){
    	Intent intent = new Intent(action);
    	context.sendBroadcast(intent);
    }
    
    /**
     * Sends an explicit broadcast to ToastReceiver with the text under "message".
     */
    public static void sendMsgBroadcast(Context context,String msg){
    	Intent intent = new Intent(context,ToastReceiver.class);
    	intent.putExtra("message", msg);
    	context.sendBroadcast(intent);
    }

    public static void notifyMsgCount(boolean withNotifyStatusBar) {
        notifyMsgCount(false, withNotifyStatusBar);
    }

    /**
     * Reads the total from the message DAO and broadcasts only when it is positive or send is
     * true. For example, count 0 with send false sends nothing.
     */
    public static void notifyMsgCount(boolean send, boolean withNotifyStatusBar) {
        int count = DaoFactory.getMessageDao().getTotalSize();
        if (count > 0||send) {
            NotifyUtils.sendMsgUpdateBroadcast(Applications.getmApp(), count, withNotifyStatusBar);
        }
    }

    /**
     * The broadcast action is the class name string. obj must be Serializable or null, or the cast
     * throws ClassCastException.
     */
    public static void notifyRefreh(String className, int why, int refreshMode, Object obj) {
        Intent intent = new Intent(className);
        intent.putExtra("why", why);
        intent.putExtra("mode", refreshMode);
        intent.putExtra("data", (Serializable) obj);
        Applications.getmApp().sendBroadcast(intent);
    }
}
