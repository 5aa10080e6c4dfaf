/*
 * Asks the user to confirm deleting a notification message, then removes it from the local message
 * store. Messages with EventType "99" are first posted to the server, and they are removed locally
 * only from the network callback. Local-only deletes report to DelCallBack at once, while server
 * deletes report after the response. There is no busy flag; onActionOver only clears the pending
 * item.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.model.req.NoticeReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.StringRequestCallback;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.utils.NetChecker;

public class DelMsgAction implements HttpAction,View.OnClickListener {
    private static final String TAG = DelMsgAction.class.getSimpleName();
    private Activity mActivity;
    private DialogManagerImpl mDialogManager;
    private ZCYXMessage deleteItem;
    /**
     * Message whose server request is in flight. The callbacks read this field instead of
     * deleteItem, which onActionOver and later onAction calls change.
     */
    private ZCYXMessage mNetDelItem;
    private DelCallBack mCallback;

    public DelMsgAction(Activity activity,DialogManagerImpl dialogManager,DelCallBack callback) {
        this.mActivity =activity;
        this.mDialogManager = dialogManager;
        this.mCallback = callback;
    }

    @Override
    public boolean onAction(Object item) {
        String title = "删除消息",content="是否确定删除该消息?";
        mDialogManager.getConfirmDialog(title, content, this).show();
        deleteItem =(ZCYXMessage) item;
        return true;
    }

    private void confirm2Del(ZCYXMessage message) {
        if(message != null) {
            // Only EventType "99" messages go to the server. All others are deleted locally and
            // reported at once.
            if("99".equals(message.EventType)) {
                mNetDelItem = message;
                reqDelFromNet();
            } else{
                DaoFactory.getMessageDao().delete(message);
                // The callback receives deleteItem, which is the same message that onClick passed
                // in.
                if(mCallback != null) mCallback.onDel(deleteItem);
            }
        }
    }

    /**
     * Built with the success and failure toast texts. onResult calls super only after a successful
     * local delete, so the success toast is shown only then.
     */
    StringRequestCallback mNetDelCallback = new StringRequestCallback("删除成功","删除失败"){
        @Override
        public void onResult(String rawDataStr) {
           if(DaoFactory.getMessageDao().delete(mNetDelItem)){
               super.onResult(rawDataStr);
               mCallback.onDel(mNetDelItem);
           }else{
               ToastUtil.toast("删除失败");
               onActionOver();
           }
        }

        @Override
        public void onErrorResponse(HttpRequestError requestError) {
            requestError.getErrorMsg();
            // Error code 2001 still counts as deleted: the message is removed locally and
            // reported, and the failure toast from super is skipped.
            if(requestError.getErrorCode()==2001){
                         DaoFactory.getMessageDao().delete(mNetDelItem);
                         mCallback.onDel(mNetDelItem);
            }else
                 super.onErrorResponse(requestError);
            onActionOver();
        }
    };

    void reqDelFromNet(){
        // When offline, no request is sent; the user gets a toast and the pending item is cleared.
        if(NetChecker.getInstance().isNetworkAvailable(mActivity))
            HttpRequestUtils.getInstance().request(mActivity,buildBag().addTag(TAG),mNetDelCallback);
        else{
            ToastUtil.toast("请检查网络连接是否正确");
            onActionOver();
        }
    }

    ReqBag buildBag(){
        // Example: TaskId 42 gives /api/Notice/Receive/42.
        String api = "/api/Notice/Receive/"+deleteItem.TaskId;
        return new RawPostReqBag(api,null,NoticeReq.class, 3).addHeader(new SessionKeyParser());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDlgConfirm)
            confirm2Del(deleteItem);
        mDialogManager.dismissDialog();
    }

    @Override
    public void onActionOver() {
        this.deleteItem = null;
    }

    public static interface DelCallBack{
        public void onDel(ZCYXMessage message);
    }
}
