/*
 * Drives the app-update flow: it either asks the user first or, when the update is forced, starts
 * downloading at once. The download runs on a background thread that posts progress, success or
 * failure to mHandler. handleMessage then applies each message on the handler's thread: it moves
 * the dialog's progress bar, opens the saved package, or reports the failure. mIsUpdating tracks
 * whether the flow is active. In forced mode, backing out exits the app instead of cancelling.
 */
package com.syrinor.bbcloud.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.lib.utils.MyHandler;

public class UpdateApkController implements View.OnClickListener, MyHandler.HandleMessageListener {
    private MainActivity mActivity;
    private String mDownloadUrl;
    private boolean mIsForce2Update;
    private boolean mIsUpdating = false;

    public UpdateApkController(MainActivity act) {
        mActivity = act;
    }

    /**
     * The confirm dialog's buttons reach onClick through this listener, which either starts the
     * same download or cancels. mIsUpdating is set on both paths.
     */
    public void ReqUpdate(String downloadUrl, boolean force2Update) {
        mDownloadUrl = downloadUrl;
        mIsForce2Update = force2Update;
        if (force2Update) {
            performDownload(downloadUrl);
        } else {
            dlg = mActivity.getConfirmDialog("版本更新", "发现新版本，是否更新?", this);
        }
        mIsUpdating = true;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    /**
     * A forced update exits the app on back, while an optional one just closes the dialog.
     */
    public void onBackPressed() {
        if (mIsForce2Update) Utils.exist();
        else mActivity.dismissDialog();
    }

    private void performDownload(final String downloadUrl) {
        dlg = mActivity.getDownloadDialog("正在更新新版本，请稍等...");
        // A forced download cannot be dismissed. The key listener below turns the back key into
        // finishing the activity and exiting.
        dlg.setCancelable(!mIsForce2Update);
        if (mIsForce2Update) {
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Other keys return false, so the dialog handles them normally.
                    if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                    mActivity.finish();
                    Utils.exist();
                    return true;
                }
            });
        }
        dlg.show();

        new Thread() {
            void sendMsg(int what, Object value) {
                // Pending messages are dropped first, so a burst of progress updates collapses and
                // only the newest message waits in the queue.
                mHandler.removeMessages(MSG_PROGRESS);
                mHandler.removeMessages(MSG_SUCCESS);
                mHandler.removeMessages(MSG_ERROR);
                Message msg = mHandler.obtainMessage();
                msg.what = what;
                msg.obj = value;
                msg.sendToTarget();
            }

            @Override
            public void run() {
                String savePath = FileUtil.getTempCacheFilePath("apk");
                boolean ret = RawHttpUtil.getInstance().downloadFile(downloadUrl, savePath,
                        0L, new RawProgressCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onDataTransported(long dataLength,
                                                  long data) {
                        // A total length of zero means no progress is posted, which avoids
                        // dividing by zero.
                        if (dataLength != 0) {
                            // Multiplying before dividing keeps the percentage from truncating to
                            // 0. For example, 512 of 2048 bytes gives 100*512/2048 = 25.
                            Integer percent = (int) (100L * data / dataLength);
                            sendMsg(MSG_PROGRESS, percent);
                        }
                    }

                    @Override
                    public boolean hasInterrupted() {
                        return false;
                    }
                }, false, false);
                int what = ret ? MSG_SUCCESS : MSG_ERROR;
                if (!ret) savePath = "";
                sendMsg(what, savePath);
            }
        }.start();
    }

    private static final int MSG_PROGRESS = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR = 2;

    Dialog dlg = null;
    MyHandler mHandler = new MyHandler(this);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                if (dlg != null) {
                    ProgressBar pb = DialogCreator.getViewForCls(dlg.getWindow(),
                            R.id.pbDlgPercent, ProgressBar.class);
                    if (pb != null) {
                        // msg.obj is the Integer percent from onDataTransported; it is turned into
                        // a string and parsed back to an int.
                        pb.setProgress(Integer.parseInt("" + msg.obj));
                    }
                }
                break;
            case MSG_SUCCESS:
                FileOpenUtil.getInstance().openFile(mActivity, "" + msg.obj);
                // In forced mode mIsUpdating stays true after success, so isUpdating keeps
                // reporting an active update.
                if (!mIsForce2Update) mIsUpdating = false;
                break;
            case MSG_ERROR:
                ToastUtil.toast("更新包下载失败,程序将自动退出");
                mActivity.dismissDialog();
                // A failed forced update exits the app, while a failed optional one only closes
                // the dialog.
                if (mIsForce2Update)
                    Utils.exist();
                mIsUpdating = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDlgConfirm://确认
                performDownload(mDownloadUrl);
                break;
            case R.id.tvDlgCancel://取消
                mActivity.dismissDialog();
                mIsUpdating = false;
                break;
        }
    }
}
