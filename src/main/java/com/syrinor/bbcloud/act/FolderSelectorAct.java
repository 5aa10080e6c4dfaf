/*
 * Folder picker built on MainFolderAct with selector type 1 that returns the chosen folder to its
 * caller. start puts the browsing position (tree, folder, title, root flag, list data, share type,
 * space) into the intent and starts the picker for a result with REQ_CODE. onConfirm refuses
 * folders the user cannot edit; otherwise it sends back the same keys plus can_edit, with the
 * folder under "data".
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class FolderSelectorAct extends MainFolderAct {

	/**
	 * Request code the caller matches in onActivityResult to read the picked folder.
	 */
	public static final int REQ_CODE = 2201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getSelectorType(){
		return 1;
	}

	public static void start(Activity act, int treeId, int folderId,
			boolean isRootFolder, String title,
			List datas, int shareType, Space space) {
		Intent intent = new Intent(act, FolderSelectorAct.class);
		intent.putExtra("tree_id", treeId);
		intent.putExtra("folder_id", folderId);
		intent.putExtra("title", title);
		intent.putExtra("is_root", isRootFolder);
		intent.putExtra("list_datas",
				(Serializable) datas);
		intent.putExtra("share_type", shareType);
		intent.putExtra("space", space);
		act.startActivityForResult(intent, REQ_CODE);
	}

	public void onConfirm(int treeId, int folderId, String mFolderName,
			List mDatas, boolean isRoot, boolean canEdit, ZCYXFolder folder) {
		// A folder without edit rights shows a toast and keeps the picker open, so no result is
		// set.
		if (!canEdit) {
			ToastUtil.toast("您没有对该文件夹的操作权限");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("tree_id", treeId);
		intent.putExtra("folder_id", folderId);
		intent.putExtra("title", mFolderName);
		intent.putExtra("list_datas",
				(Serializable) mDatas);
		intent.putExtra("is_root", isRoot);
		intent.putExtra("can_edit", canEdit);
		intent.putExtra("data", folder);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
