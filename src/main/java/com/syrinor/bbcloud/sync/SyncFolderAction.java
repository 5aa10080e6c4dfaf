/*
 * Records the start and end of a folder sync in the folder table, the sync table and broadcasts.
 * performSync does nothing, so callers invoke startSync and endSync directly. mSaveSyncInfo
 * decides whether a pending sync record is written at start and removed at end.
 */
package com.syrinor.bbcloud.sync;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

public class SyncFolderAction extends SyncActionImpl<ZCYXFolder> {

	private boolean mSaveSyncInfo;

	public SyncFolderAction(boolean saveSyncInfo) {
		mSaveSyncInfo = saveSyncInfo;
	}

	@Override
	public void startSync(ZCYXFolder data) {
		if (mSaveSyncInfo) {
			if (data.isTransFromRootFolder) {
				DaoFactory.getSyncDao().saveRootFolder2Sync(
						data.toRootFolder());
			} else {
				DaoFactory.getSyncDao().saveFolder2Sync(data);
			}
		}
		data.updateSyncStatu(0);
		DaoFactory.getFolderDao().saveIfNoExist(data);
		LogUtil.d("synchronizing folder " + data.Name);
		NotifyUtils.sendSyncBroadcast(Applications.getmApp(),
				data.FolderId, 2, 0, data.canSyncOnly);
	}

	@Override
	public void endSync(ZCYXFolder data, boolean isSuccess, boolean isInterupt) {
		boolean isNetWorkAvaliable = NetChecker.getInstance()
				.isNetworkAvailable(Applications.getmApp());
		boolean isSameNetwork = checkIsSameNet();
		// 0 正常同步, 1 主动中断, 2 网络切换中断
		int interruptType = 0;
		// Unlike the file actions, a network change alone does not count as an interrupt here; it
		// only selects type 2 when isInterupt is set.
		if (isInterupt) {
			interruptType = isSameNetwork ? 1 : 2;
		}
		if (mSaveSyncInfo
				&& (isNetWorkAvaliable || isInterupt)
				&& interruptType != 2) {
			DaoFactory.getSyncDao().deleteByRootFolderID_FolderId(
					data.TreeId, data.FolderId);
		}
		// Status is 2 without a network or after a network change, -1 if interrupted on the start
		// network, and 1 otherwise. Permission and hasChange are then reset before saving.
		int syncStatus = isNetWorkAvaliable && isSameNetwork ? isInterupt ? -1
				: 1
				: 2;
		data.updateSyncStatu(syncStatus);
		data.isSynchronized = !isInterupt && isNetWorkAvaliable
				&& isSameNetwork;
		data.Permission = 2;
		data.hasChange = false;
		DaoFactory.getFolderDao().saveIfNoExist(data);
		LogUtil.d("synchronizing folder " + data.Name + " success");
		NotifyUtils.sendSyncBroadcast(
				Applications.getmApp(),
				data.FolderId,
				2,
				isInterupt ? 5
						: 1, data.canSyncOnly);
	}

	@Override
	public void performSync(ZCYXFolder entity) {
	}
}
