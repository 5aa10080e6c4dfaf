/*
 * Asks the user to confirm deleting one version of the file given at construction. The request URL
 * is built from the file's TreeId and LatestVersionId and the version's Id. The confirm dialog
 * calls back onClick; on confirm the busy flag is set and the request is sent with the caller's
 * callback. onActionOver, called by the owner when the request finishes, clears the flag and the
 * item.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

public class DelVersionAction implements HttpAction,View.OnClickListener {
	private Activity mAct;
	private RequestCallBack mCallBack;
	private FileVersion delItem;
	private ZCYXFile mFile;
	private DialogManagerImpl mDlgManager;
	private String TAG;
	private boolean isActioning = false;

	public DelVersionAction(Activity act, ZCYXFile file,String TAG, RequestCallBack<String> callback) {
		this.mAct = act;
		// The activity must implement DialogManagerImpl, or the cast throws ClassCastException.
		this.mDlgManager = (DialogManagerImpl) act;
		this.mFile = file;
		this.TAG = TAG;
		this.mCallBack = callback;
	}

	@Override
	public boolean onAction(Object item) {
		// A second call while a delete is being sent only shows the warning.
		if(isActioning){
			ToastUtil.toast("正在删除，请稍等");
			return false;
		}
		delItem = (FileVersion) item;
		mDlgManager.getConfirmDialog("删除文件版本", "是否确认删除此版本？", this).show();
		return true;
	}

	@Override
	public void onActionOver() {
		isActioning = false;
		delItem = null;
	}
	
	private void confirm2Del(FileVersion version){
		if(version != null){
			isActioning = true;
			String apiUrl;
			StringBuilder sb = new StringBuilder();
			// Example: TreeId 3, LatestVersionId 20 and version Id 17 give
			// /api/file/3/file/20/version/17.
			sb.append("/api/file/").append(mFile.TreeId+"").append("/file/");
			sb.append(mFile.LatestVersionId+"").append("/version/").append(version.Id+"");
			apiUrl = sb.toString();
			HttpRequestUtils.getInstance().request(mAct, new RawPostReqBag(apiUrl,null, String.class, 3).addHeader(new SessionKeyParser()).addTag(TAG), mCallBack);
		}
	}

	public FileVersion getDelItem() {
		return delItem;
	}

	@Override
	public void onClick(View v) {
		// Any other button only closes the dialog and keeps the version stored.
		if(v.getId()==R.id.tvDlgConfirm){
			confirm2Del(delItem);
		}
		mDlgManager.dismissDialog();
	}
}
