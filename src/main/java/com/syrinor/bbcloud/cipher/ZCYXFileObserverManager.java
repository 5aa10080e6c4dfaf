/*
 * Watches one decrypted file and deletes the temporary decryption folder once the file looks
 * finished with. The singleton manager holds at most one ZCYXFileObserver, and each observer owns
 * a FileDeleteObserver that queues delayed delete messages. A read-only close schedules deletion,
 * and any other event cancels every pending one. When a delete message runs, it stops the observer
 * through the singleton and wipes the whole temp directory.
 */
package com.syrinor.bbcloud.cipher;

import android.os.FileObserver;
import android.os.Message;

import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.lib.utils.MyHandler;

public class ZCYXFileObserverManager {
    private static ZCYXFileObserverManager instance;

    private ZCYXFileObserverManager() {
    }

    public static ZCYXFileObserverManager getInstance() {
        if (null == instance) {
            synchronized (ZCYXFileObserverManager.class) {
                if (null == instance) {
                    instance = new ZCYXFileObserverManager();
                }
            }
        }
        return instance;
    }

    private ZCYXFileObserver mObserver;
    /**
     * A call while an observer is already active is ignored, even for a different path; unObserve
     * must run first.
     */
    public void observe(String path){
        if(mObserver == null){
            mObserver = new ZCYXFileObserver(path);
            mObserver.startWatching();
        }
    }
    public void unObserve(){
        if(mObserver != null){
            mObserver.stopWatching();
        }
        // Cleared so a later observe call can create a fresh observer.
        mObserver = null;
    }
    public static class ZCYXFileObserver extends FileObserver {
        private String mPath;
        private FileDeleteObserver mDelObserver;
        public ZCYXFileObserver(String path) {
            super(path);
            mPath = path;
            mDelObserver = new FileDeleteObserver();
            //启动监听后的直接发送，防止监听后，观察文件无操作，导致无法删除文件
            mDelObserver.initWithDelMsg(path);
        }

        public String getPath() {
            return mPath;
        }

        @Override
        public void onEvent(int event, String path) {
            LogUtil.d("event:"+event);
            switch (event){
                case FileObserver.CLOSE_NOWRITE:
                    //文件以只读方式关闭后，先发消息准备删除文件
                    mDelObserver.sendDeleteMsg(mPath);
                    break;
                default:
                    //其他任何操作都取消删除文件
                    mDelObserver.cancelMsgSend2Delete();
                    break;
            }
        }
    }
    static class FileDeleteObserver implements MyHandler.HandleMessageListener{
        @Override
        public void handleMessage(Message message) {
            //主要就是为了这个文件夹和里面的文件
            getInstance().unObserve();
            // Deletes VirtualFilePathUtil.getTempDecrypDir() rather than the path stored in
            // msg.obj.
            FileUtil.delFiles(VirtualFilePathUtil.getTempDecrypDir());
            // Every message uses what 0, so this drops any other delete still queued, such as
            // several queued by repeated read-only closes.
            mHandler.removeMessages(0);
            LogUtil.d("delete file after open");
        }
        MyHandler mHandler = new MyHandler(this);

        public void initWithDelMsg(String path){
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = path;
            // If no event arrives, deletion runs 10 seconds after watching starts. A later
            // CLOSE_NOWRITE queues a 1-second delete alongside this one without cancelling it.
            mHandler.sendMessageDelayed(msg, 10 * 1000);
        }
        public void sendDeleteMsg(String path){
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = path;
            mHandler.sendMessageDelayed(msg, 1000);
        }
        public void cancelMsgSend2Delete(){
            mHandler.removeMessages(0);
        }
    }
}
