/*
 * Shows either recent files or shortcuts, chosen by the "action" extra. A controller supplies the
 * whole content view, is refreshed on restart and is destroyed with the activity. All dialogs
 * share the mDialog field, and each getter dismisses the one showing first. Sync broadcasts,
 * registered on creation, update the progress dialog and open a file once its download finishes.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.RecentFileController;
import com.syrinor.bbcloud.controller.ShortCutController;
import com.syrinor.bbcloud.dialog.SecurityDialog;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.SecritDialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;

public class ShortCutRecentActivity extends BaseActivity implements DialogManagerImpl, SyncReceiverHandler, SyncReceiverRegisterImpl, SecritDialogManagerImpl {

    private BaseController mController;
    private int mAction;

    public static void start(Activity act, int action) {
        Intent intent = new Intent(act, ShortCutRecentActivity.class);
        intent.putExtra("action", action);
        act.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 1, the recent files list.
        mAction = getIntent().getIntExtra("action", 1);
        // action 1 shows recent files, anything else shows shortcuts
        mController = mAction == 1 ? new RecentFileController(this)
                : new ShortCutController(this);
        setContentView(mController.getContentView());
        registSyncBroadCast();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mController != null) {
            // Reloads the controller's data whenever the user comes back after the activity was
            // stopped.
            mController.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
        dismissDialog();
    }

    /**
     * One slot shared by the confirm, progress, attribute and security dialogs, replaced on each
     * request.
     */
    private Dialog mDialog = null;

    @Override
    public Dialog getConfirmDialog(String title, String content, View.OnClickListener clickListener) {
        // The earlier dialog is closed and cleared first, so a fresh confirm dialog is created on
        // every call.
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createConfirmDialog(this, title, content, clickListener);
        }
        return mDialog;
    }

    @Override
    public void dismissDialog() {
        // Nulling the field even when the dialog is not showing lets the next getter build a new
        // one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener onClickListener) {
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createProgressDialog(this, "预览加载中...", onClickListener);
        }
        return mDialog;
    }


    /**
     * Empty or zero-length files are skipped so the division never uses zero. The 100L factor
     * makes the product long before dividing: 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
     * Only a progress bar inside the current dialog is updated.
     */
    public void updateProgress(ZCYXFile zcyxFile) {
        if (zcyxFile == null || zcyxFile.Length == 0) {
            return;
        }
        int percent = (int) (zcyxFile.dataTransported * 100L / zcyxFile.Length);
        if (mDialog != null) {
            ProgressBar pb = DialogCreator.getViewForCls(mDialog.getWindow(), R.id.pbDlgPercent, ProgressBar.class);
            if (pb != null) {
                pb.setProgress(percent);
            }
        }
    }

    SyncReceiver receiver = null;

    /**
     * Reuses an existing receiver and registers it with this activity.
     */
    void registSyncBroadCast() {
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }
        receiver.regist(this);
    }

    private void unRegistSyncBroadCast() {
        if (receiver != null) {
            receiver.unRegist(this);
            receiver = null;
        }
    }

    @Override
    public void onReceiveSync(int what, int netstate, int netType, boolean download, boolean upload,
                              boolean onlyLocal, Object ext) {
        // netstate 1: download finished
        if (download && ext instanceof ZCYXFile && netstate == 1) {
            // A broken download shows a toast. Otherwise the file's edit permission is derived
            // from its parent folder before it is opened, and the dialog is dismissed in both
            // cases.
            ZCYXFile thiz = (ZCYXFile) ext;
            if (thiz.isBroken) {
                ToastUtil.toast(getResources().getString(R.string.download_file_broken));
            } else {
                thiz.canEdit = ZCYXUtil.canFolderEdit(thiz.mParentFolder, false);
                ZCYXActUtil.openZCYXFile(this, thiz, netstate);
            }
            dismissDialog();
        } else if (download && ext instanceof ZCYXFile) {
            updateProgress((ZCYXFile) ext);
        }
    }

    public Dialog getAttrInfoDialog(ZCYXFile zcyxFile) {

        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createAttrInfoDialog(this, zcyxFile);
        }
        return mDialog;
    }

    @Override
    public Dialog getSecretDialog(SecuritySelectListener selectListener,
                                  ZCYXFile cf) {

        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            // The dialog is built in customize mode when the file already carries a security
            // level. The cast relies on createSecretDialog returning a SecurityDialog.
            boolean isCustomize = cf.FileSecurityLevel != null;
            mDialog = DialogCreator.createSecretDialog(this, cf.TreeId,
                    isCustomize);
            ((SecurityDialog) mDialog).setSecurityListener( selectListener);
        }
        return mDialog;
    }
}
