/*
 * Asks the user to confirm deleting a space, then posts a request to a URL built from its SpaceId.
 * onAction shows the confirm dialog and stores the space. onClick sends the request when confirm
 * is tapped, setting isActioning until the owner calls onActionOver. The dialog word and URL come
 * from overridable methods, which ExistSpaceAction uses to leave a space instead.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelSpaceAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private RequestCallBack<String> mReqestCallBack;
    private String TAG;
    private DialogManagerImpl mDlgManager;
    private boolean isActioning = false;
    private Space deleteItem;

    public DelSpaceAction(Activity act , String TAG, RequestCallBack<String> callback) {
        this.mActivity = act;
        // The activity must implement DialogManagerImpl, or the cast throws ClassCastException.
        this.mDlgManager = (DialogManagerImpl) act;
        this.TAG = TAG;
        this.mReqestCallBack = callback;
    }

    @Override
    public boolean onAction(Object item) {
        // While busy, the user gets a toast and the stored space is kept.
        if (isActioning) {
            ToastUtil.toast("正在"+getKeyString()+"，请稍等...");
            return false;
        }
        deleteItem = (Space) item;
        String title =getKeyString()+"空间" ,
               content =getKeyString()+"空间后，不能找回，确认"+getKeyString()+"此空间？";

        mDlgManager.getConfirmDialog(title, content, this).show();
        return true;
    }

    private void confirm2Del(Space space) {
        if(space != null){
            // The flag is set before sending, so taps made during the request are refused.
            isActioning = true;
            HttpRequestUtils.getInstance().request(mActivity, new RawPostReqBag(getUrl(space), null, String.class, 3).addHeader(new SessionKeyParser()).addTag(TAG), mReqestCallBack);
        }
    }

    protected String getUrl(Space space) {
        // Example: SpaceId 8 gives /api/Space/8.
        return "/api/Space/" + space.SpaceId;
    }

    public String getKeyString() {
        return "删除";
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog. The space stays until onActionOver.
        if (v.getId() == R.id.tvDlgConfirm)
            confirm2Del(deleteItem);
        mDlgManager.dismissDialog();
    }

    @Override
    public void onActionOver() {
        this.isActioning = false;
        this.deleteItem = null;
    }

    public boolean isActioning() {
        return isActioning;
    }

    public Space getDelItem(){
        return deleteItem;
    }
}
