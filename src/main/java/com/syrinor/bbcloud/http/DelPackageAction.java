/*
 * Asks the user to confirm deleting a package, then posts the package item, wrapped in a
 * JsonObjectMap, to a fixed delete URL. The flow runs from onAction to the confirm dialog, then
 * onClick, then confirm2Del. isActioning is set when the request goes out and cleared only by
 * onActionOver, which the owner calls when the request finishes. The dialog wording comes from
 * getKeyString and the URL from getUrl, so both can be overridden.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelPackageAction implements HttpAction, View.OnClickListener {
    private Activity mActivity;
    private RequestCallBack<String> mReqestCallBack;
    private String TAG;
    private DialogManagerImpl mDlgManager;
    private boolean isActioning = false;
    private PackageItem deleteItem;

    public DelPackageAction(Activity act , String TAG, RequestCallBack<String> callback) {
        this.mActivity = act;
        // The activity must implement DialogManagerImpl, or the cast throws ClassCastException.
        this.mDlgManager = (DialogManagerImpl) act;
        this.TAG = TAG;
        this.mReqestCallBack = callback;
    }

    @Override
    public boolean onAction(Object item) {
        // While busy, the user gets a toast and the pending item is not replaced.
        if (isActioning) {
            ToastUtil.toast("正在"+getKeyString()+"，请稍等...");
            return false;
        }
        deleteItem = (PackageItem) item;
        // getKeyString fills the title and both parts of the content, so overriding it changes all
        // of the wording.
        String title =getKeyString()+"包" ,
               content =getKeyString()+"包后，不能找回，确认"+getKeyString()+"此包？";

        mDlgManager.getConfirmDialog(title, content, this).show();
        return true;
    }

    private void confirm2Del(PackageItem item) {
        if(item != null){
            isActioning = true;
            // The whole item is sent as the request body, unlike the other delete actions, which
            // send none.
            JsonObjectMap jsonObject = new JsonObjectMap(item);
            HttpRequestUtils.getInstance().request(mActivity, new RawPostReqBag(getUrl(item), jsonObject, String.class, 1).addHeader(new SessionKeyParser()).addTag(TAG), mReqestCallBack);
        }
    }

    /**
     * Ignores its argument and returns the same URL for every package.
     */
    protected String getUrl(PackageItem packageItem) {
        return "/api/v2/packagefile/delete";
    }

    public String getKeyString() {
        return "删除";
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog. The item stays until onActionOver.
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

    public PackageItem getDelItem(){
        return deleteItem;
    }
}
