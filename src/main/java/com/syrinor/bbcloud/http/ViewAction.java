/*
 * Opens a file through FileViewService when policy allows opening in other apps. It returns false
 * when policy blocks this, and returns true at once when the same file is already being viewed. On
 * Wi-Fi the view starts directly; otherwise the item waits in actItem for the confirm dialog. The
 * activity itself must implement DialogManagerImpl, because the confirm dialog and its dismissal
 * go through a cast of ctx.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.service.FileViewService;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.utils.NetChecker;

public class ViewAction implements HttpAction,View.OnClickListener {
    private Activity ctx;
    /**
     * Holds the file waiting for the mobile-data confirmation; it is read only by onClick.
     */
    private Object actItem;
    private DialogManagerImpl mDialogManager;
    private boolean isActioning = false;

    public ViewAction(Activity act,DialogManagerImpl dialogManager){
        ctx = act;
        mDialogManager=dialogManager;
    }

    public boolean isActioning(){
        return isActioning;
    }

    @Override
    public void onActionOver() {
    }

    @Override
    public boolean onAction(Object item) {
        if(!PolicyManager.getInstance().canOpenInOtherApp()){
            ToastUtil.toast("管理员限制在三方应用打开文件");
            return false;
        }
        if(FileViewService.isViewSameFile((ZCYXFile)item)){
            return true;
        }
        if (NetChecker.getInstance().isWifiAvailable(ctx)) {
            performView(item);
        } else {
            actItem = item;
            ((DialogManagerImpl)ctx).getConfirmDialog("温馨提示",
                    "当前为移动数据网络，将会消耗流量，是否继续？", this);
        }
        return true;
    }

    private void performView(Object file) {
        // Any view download still running is cancelled, so only one file is fetched for viewing at
        // a time.
        if(FileViewService.isSyncing()){
            FileViewService.cancel(ctx);
        }
        ZCYXFile fileObj = (ZCYXFile) file;
        // withOpen marks the file to be opened once fetched, and isSyncedBefore records whether it
        // was already synchronized.
        fileObj.withOpen = true;
        fileObj.isSyncedBefore = fileObj.isSynchronized;
        FileViewService.start(ctx, fileObj);
        if(mDialogManager!=null)
            mDialogManager.getProgressDialog(this).show();
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvDlgConfirm){
            if(actItem!=null)
                performView(actItem);
        }else if(v.getId()==R.id.tvDlgProgressCancel){
            if(FileViewService.isSyncing()){
                FileViewService.stop(ctx);
            }
        }
        ((DialogManagerImpl)ctx).dismissDialog();
    }
}
