/*
 * Records the start and end of a root-folder sync. Unlike SyncFolderAction, it always writes a
 * pending sync record at start and may remove it at end, keyed by RootFolderId and Id. performSync
 * does nothing.
 */
package com.syrinor.bbcloud.sync;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

public class SyncRootFolderAction extends SyncActionImpl<RootFolder> {

	@Override
	public void startSync(RootFolder data) {
		DaoFactory.getSyncDao().saveRootFolder2Sync(data);
		data.updateSyncStatu(0);
		DaoFactory.getRootFolderDao().saveIfNoExist(data);
		LogUtil.d("synchronizing folder " + data.Name);
		NotifyUtils.sendSyncBroadcast(Applications.getmApp(),
				data.Id, 1, 0, true);
	}

	@Override
	public void endSync(RootFolder data, boolean isSuccess, boolean isInterupt) {
		RootFolder rf = data;
		boolean isNetWorkAvaliable = NetChecker.getInstance()
				.isNetworkAvailable(Applications.getmApp());
		boolean isSameNetwork = checkIsSameNet();
		// 0 正常同步, 1 主动中断, 2 网络切换中断
		int interruptType = 0;
		if (isInterupt) {
			interruptType = isSameNetwork ? 1 : 2;
		}
		// The record survives a network-switch interrupt and also an uninterrupted end with no
		// network, so the root folder stays pending.
		if ((isNetWorkAvaliable || isInterupt)
				&& interruptType != 2) {
			DaoFactory.getSyncDao().deleteByRootFolderID_FolderId(
					rf.RootFolderId, rf.Id);
		}

		rf.isSynchronized = !isInterupt && isNetWorkAvaliable
				&& isSameNetwork;
		int syncStatus = isNetWorkAvaliable && isSameNetwork ? isInterupt ? -1
				: 1
				: 2;
		rf.updateSyncStatu(syncStatus);
        // Shared is copied from the stored row, so the saved object carries the stored value
        // instead of the incoming one.
        RootFolder dbFolder = DaoFactory.getRootFolderDao().getByFolderId(data.Id);
        if(dbFolder != null) {
            rf.Shared = dbFolder.Shared;
        }
		DaoFactory.getRootFolderDao().saveIfNoExist(rf);
		// The broadcast code follows isSynchronized rather than the raw interrupt flag.
		NotifyUtils.sendSyncBroadcast(
				Applications.getmApp(),
				data.Id, 1,
				rf.isSynchronized ? 1
						: 2, true);
	}

	@Override
	public void performSync(RootFolder data) {

	}
}
