/*
 * Cancels an approval after the user confirms it. onAction shows the confirm dialog and stores the
 * item in deleteItem. A confirm click posts to the cancel endpoint with the item's Id in the path
 * and the session-key header. On success, the callback receives the same item and a toast is
 * shown; on an error or with no network, a toast is shown and deleteItem is cleared.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.utils.NetChecker;

public class UnApprovalAction implements HttpAction, View.OnClickListener {
    private static final String TAG = UnApprovalAction.class.getSimpleName();
    private Activity mActivity;
    private DialogManagerImpl mDialogManager;
    private UnApprovalCallBack mCallback;
    private ApprovalDetail deleteItem;

    public interface UnApprovalCallBack {
        /**
         * Receives the approval once the server has accepted the cancellation.
         */
        void onUnApproval(ApprovalDetail item);
    }

    public UnApprovalAction(Activity activity,
                            DialogManagerImpl manager,
                            UnApprovalCallBack callback){
        mActivity=activity;
        mDialogManager=manager;
        mCallback = callback;
    }
    @Override
    public boolean onAction(Object item) {
        String title = "审批撤销";
        String content ="是否确定撤销该审批?";
        mDialogManager.getConfirmDialog(title, content, this).show();
        // The item is stored after the dialog is shown; this still works because deleteItem is
        // read only when a dialog button is clicked.
        deleteItem = (ApprovalDetail) item;
        return true;
    }

    private void confirm2Del(ApprovalDetail item){
        // Guards buildBag, which reads deleteItem.Id and would throw if deleteItem were null.
        if(item!=null) reqDelFromNet();
    }

    StringRequestCallback mNetDelCallback = new StringRequestCallback("撤销成功","撤销失败"){
        @Override
        public void onResult(String response) {
            // super.onResult runs first so the base callback handles the response before the
            // caller is notified.
            super.onResult(response);
            // deleteItem is not cleared on success, so the callback gets the same object that was
            // confirmed.
            mCallback.onUnApproval(deleteItem);
            ToastUtil.toast("已撤销申请");
        }


        @Override
        public void onErrorResponse(HttpRequestError error) {
            String msg = error.getErrorMsg();
            ToastUtil.toast(msg);
            onActionOver();
        }
    };

    void reqDelFromNet(){
        if(NetChecker.getInstance().isNetworkAvailable(mActivity)){
            // The TAG is attached to the request, which lets requests from this class be
            // identified by tag.
            HttpRequestUtils.getInstance().request(mActivity, buildBag().addTag(TAG), mNetDelCallback);
        }else{
            ToastUtil.toast("请检查网络连接是否正确");
            onActionOver();
        }
    }

    ReqBag buildBag(){
        // The approval Id is appended to the path, so Id 42 posts to the cancel path ending in 42,
        // with a null body.
        return new RawPostReqBag("/api/WorkFlowForm/WorkFlowForm/Cancel/"+deleteItem.Id,null,
                String.class,2).addHeader(new SessionKeyParser());
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvDlgConfirm){
            confirm2Del(deleteItem);
        }
        // The dialog is dismissed on any click. Cancel only closes it and leaves deleteItem set
        // until the next onAction replaces it.
        mDialogManager.dismissDialog();
    }

    @Override
    public void onActionOver() {
        deleteItem =null;
    }
}
