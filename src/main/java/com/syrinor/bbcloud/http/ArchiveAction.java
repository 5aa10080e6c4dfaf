/*
 * Archives a folder under a name the user types into a dialog. onAction stores the folder and
 * shows the dialog supplied by the hosting activity, passing itself as the listener. A click on
 * the confirm view validates the name and posts the archive request, and every click then
 * dismisses the dialog through the same manager. The folder stays in a field between these calls,
 * so onAction must run before confirm is clicked; onActionOver clears it, and a confirm after that
 * sends nothing.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.ArchiveDialogManager;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ValidationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 归档文件夹：弹出归档名称对话框，确认后提交归档请求
 */
public class ArchiveAction implements HttpAction,View.OnClickListener {
    private String TAG;
    private Context mActivity;
    private ArchiveDialogManager mArchiveDlgManager;
    private RequestCallBack<String> mArchiveCallback = null;
    private Dialog dlg = null;
    private ZCYXFolder file;

    /**
     * The activity must implement ArchiveDialogManager, or this cast throws ClassCastException at
     * construction.
     */
    public ArchiveAction(Activity activity,RequestCallBack<String> callback){
        this.mActivity = activity;
        mArchiveDlgManager = (ArchiveDialogManager) activity;
        mArchiveCallback = callback;
    }

    @Override
    public boolean onAction(Object obj) {
        file = (ZCYXFolder) obj;
        dlg = mArchiveDlgManager.getArchiveReasionDialog(this);
        dlg.show();
        return true;
    }

    /**
     * Reads the name field from the shown dialog's window. An empty or whitespace-only name, or
     * one flagged by ValidationUtil, gets a toast and no request. The special-character check sees
     * the untrimmed text, while the request gets the trimmed name.
     */
    private void checkArchiveReq(){
        Window w = dlg.getWindow();
        TextView fo = (TextView) w.findViewById(R.id.etDlgFolderName);
        String _fn = fo.getText()+"";
        if(TextUtils.isEmpty(_fn.trim()))
            ToastUtil.toast("请输入归档名称");
        else if(ValidationUtil.isContainSpecialCap(_fn))
            ToastUtil.toast("名称不支持特殊字符");
        else
            reqArchive(_fn.trim());
    }

    @Override
    public void onActionOver() {
        file = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvDlgConfirm){
            checkArchiveReq();
        }
        // Dismissal runs after validation on every click, so a rejected name shows its toast and
        // the dialog still closes.
        mArchiveDlgManager.dismissDialog();
    }

    private void reqArchive(String reason){
        // Without a stored folder, whether before onAction or after onActionOver, nothing is sent
        // and the callback gets nothing.
        if (file!=null){
            String archiveUrl = "/api/Folder/archive";
            Map<String,Object> params = new HashMap<>();
            // The body carries the folder's tree id as RootFolderId, its own FolderId and the
            // typed name.
            params.put("RootFolderId",file.TreeId);
            params.put("FolderId",file.FolderId);
            params.put("ArchiveName",reason);
            RawPostReqBag bag = new RawPostReqBag(archiveUrl,params,String.class,1);
            bag.addHeader(new SessionKeyParser());
            bag.addTag(TAG);
            HttpRequestUtils.getInstance().request(mActivity, bag, mArchiveCallback);
        }
    }
}
