/*
 * Resumes the first pending sync record when no sync service run is active. check loads that
 * record into mSyncInfo. Under the offline restriction every waiting record is failed; on Wi-Fi
 * the record resumes at once; otherwise a mobile-data confirmation dialog is shown, and its
 * buttons come back through onClick. performContinueSync loads the record's entity and either
 * drops a settled record and calls check for the next one, or hands the entity to a forced
 * SyncAction.
 */
package com.syrinor.bbcloud.sync;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.SyncAction;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.UTCTimeModel;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

public class SyncChecker implements View.OnClickListener {

	private Dialog mConfirmSyncDialog;
	private Context mAct;
	private DialogManagerImpl mDialogManagerImpl;
	private SynchronizingInfo mSyncInfo = null;

	public SyncChecker(Context act, DialogManagerImpl dlgManagerImpl) {
		mAct = act;
		mDialogManagerImpl = dlgManagerImpl;
	}

	private boolean checkSyncStarted() {
		return SyncService.isSyncing();
	}

	public void check() {
		// While a sync is running, a confirmation dialog left open by an earlier call is closed
		// instead of prompting again.
		if (checkSyncStarted()) {
			if (mConfirmSyncDialog != null && mConfirmSyncDialog.isShowing()) {
				mConfirmSyncDialog.dismiss();
			}
		} else {
			mSyncInfo = DaoFactory.getSyncDao().getFirstSyncInfo();
			if (mSyncInfo != null) {
				if (ZCYXUtil.checkOfflineRestriction(Applications.getmApp())) {
					DaoFactory.getSyncDao().setAllWait2Fail();
				} else if (NetChecker.getInstance().isWifiAvailable(mAct)) {
					performContinueSync();
				} else {
					mConfirmSyncDialog = mDialogManagerImpl
							.getConfirmDialog(
									"温馨提示",
									"当前为移动数据网络，将会消耗流量，是否继续？",
									this);
					mConfirmSyncDialog.show();
				}
			}
		}
	}

	public void performContinueSync() {
		if (mSyncInfo != null) {
			ZCYXFile folder = null;
			UTCTimeModel model = null;
			// type: 1 根目录, 2 文件夹, 3 文件
			if (mSyncInfo.type == 1) {
				// A root folder is converted to a ZCYXFile only to read its status and tree ids;
				// the RootFolder kept in model is what gets synced.
				RootFolder wait2SyncByFolderId = DaoFactory
						.getRootFolderDao().getWait2SyncByFolderId(
								mSyncInfo.folderId);
				model = wait2SyncByFolderId;
				if (model == null) {
					folder = null;
				} else {
					folder = wait2SyncByFolderId.trans2ZCYXFolder();
				}
			} else if (mSyncInfo.type == 2) {
				folder = DaoFactory.getFolderDao()
						.getWait2SyncByFolderId(mSyncInfo.folderId);
			} else if (mSyncInfo.type == 3) {
				folder = DaoFactory.getFileDao().getWait2SyncByFolderId(
						mSyncInfo.folderId);
			}
			// An unknown type or a missing entity leaves folder null, so the record is neither
			// synced nor deleted.
			if (folder != null) {
				if (folder.SyncStatus == 1
						|| folder.SyncStatus == -1) {
					// Each pass deletes the record it examined before calling check again, so
					// records with status 1 or -1 are skipped one after another.
					DaoFactory.getSyncDao().delete(mSyncInfo);
					check();
				} else {
					SyncAction action = new SyncAction(mAct,
							mDialogManagerImpl, folder.isParentRootFolder,
							folder.TreeId, folder.parentFolderId);
					action.setForceSync(true);
					action.onAction(mSyncInfo.type == 1 ? model
							: folder);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvDlgConfirm) {
			performContinueSync();
			mDialogManagerImpl.dismissDialog();
		} else if (v.getId() == R.id.tvDlgCancel) {
			mDialogManagerImpl.dismissDialog();
			// Clearing the record makes a later performContinueSync do nothing until check loads a
			// record again.
			mSyncInfo = null;
		}
	}

}
