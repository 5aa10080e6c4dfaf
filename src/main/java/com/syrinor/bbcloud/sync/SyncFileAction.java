/*
 * Downloads one file as part of a sync and records the outcome in the file and sync tables.
 * performSync merges the incoming file with its stored row. Then, under a per-path lock, it either
 * finishes at once when the file is already on disk at full length or calls startSync. startSync
 * checks the cellular quota, marks the file as syncing, downloads it with progress broadcasts and
 * passes the result to endSync. endSync derives the interrupt type and final status, then cleans
 * up.
 */
package com.syrinor.bbcloud.sync;

import android.text.TextUtils;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.ZCYXFileDownloadUtil;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.utils.CellularDataPolicyUtil;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.lib.Applications;

public class SyncFileAction extends SyncActionImpl<ZCYXFile> {

	private String filePath = "";
	private boolean hasSelfInterruped = false;
	private ZCYXFileDownloadUtil.InterrupQuery mInterrupQuery;

	@Override
	public void performSync(ZCYXFile file) {
		filePath = file.getPath();
		// A file with no local row is swapped for the stored one, refreshed from the server
		// fields; a stored canSyncOnly of true is kept, otherwise the incoming value wins.
		if (file._id == 0) {
			ZCYXFile dbFile = DaoFactory.getFileDao().getByFileId(file.FileId);
			if (dbFile != null) {
				dbFile.withOpen = false;
				if (!dbFile.canSyncOnly) {
					dbFile.canSyncOnly = file.canSyncOnly;
				}
				dbFile.updateNetInfo2Local(file);
				file = dbFile;
			}
		}
		// Actions synchronizing on the same lock object for this path run one at a time.
		synchronized (RawHttpUtil.getInstance().getLocker(filePath)) {
			if (FileUtil.checkZCYXFileExist(filePath, file.Length)) {
				file.path = filePath;
				endSync(file, true, false);
			} else {
				startSync(file);
			}
		}
		RawHttpUtil.getInstance().unlock(filePath);
	}

	@Override
	public void startSync(final ZCYXFile file) {
		if (CellularDataPolicyUtil.checkCanStatis(file.Length)) {
			if (file.canSyncOnly) {
				DaoFactory.getSyncDao().saveFile2Sync(file);
			}
			file.updateSyncStatu(0);
			if (file._id > 0) {
				DaoFactory.getFileDao().update(file);
			} else {
				DaoFactory.getFileDao().saveIfNoExist(file);
			}
			NotifyUtils.sendSyncBroadcast(Applications.getmApp(), file);

			String fileUrl = "/api/File/GetDownloadUrl?rootFolderId=" + file.TreeId
					+ "&fileVersionId=" + file.LatestVersionId;
			String url = RawHttpUtil.getInstance().getDownloadUrl(fileUrl);
			if (!TextUtils.isEmpty(url)) {
				boolean ret = RawHttpUtil.getInstance().downloadFile(url,
						filePath, file.Length, new RawProgressCallBack() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}

							@Override
							public void onDataTransported(long dataLength,
									long data) {
								if (!hasInterruped()) {
									file.dataTransported = data;
									NotifyUtils.sendSyncBroadcast(Applications.getmApp(), file);
								}
							}

							@Override
							public boolean hasInterrupted() {
								return hasInterruped();
							}
						});
				if (ret) {
					file.path = filePath;
				}
				// The quota is charged the full file length whether or not the download succeeded.
				// Success also needs the size on disk to equal Length, so 600 of 1000 bytes counts
				// as a failure.
				CellularDataPolicyUtil.saveStatis(file.Length);
				boolean fileValidate = FileUtil.getFileOrDirSize(filePath) == file.Length;
				boolean isSyncSuccess = ret && fileValidate;
				endSync(file, isSyncSuccess, hasInterruped());
			} else {
				endSync(file, false, hasInterruped());
			}
		} else {
			endSync(file, false, hasInterruped());
			NotifyUtils.sendMsgBroadcast(Applications.getmApp(),
					"已超出当期允许下载数据流量最大值");
		}
	}

	@Override
	public void endSync(ZCYXFile file, boolean isSuccess, boolean isInterupt) {
		int syncStatus;
		boolean isSync;
		boolean isSameNet = checkIsSameNet();
		// 0 正常同步, 1 主动中断, 2 网络切换中断
		int interruptType = 0;
		// A changed network gives type 2 whatever isInterupt says; on the same network only an
		// interrupt gives type 1. Example: same network and not interrupted gives 0; a different
		// network now than at start gives 2.
		if (isSameNet ? isInterupt : true) {
			interruptType = isSameNet ? 1 : 2;
		}

		syncStatus = isSuccess && interruptType == 0 ? 1 : 2;
		file.updateSyncStatu(syncStatus);
		// For sync-only files, a network switch keeps the pending record in the sync table and
		// removes only a failed partial file; any other outcome drops the record.
		if (file.canSyncOnly) {
			if (interruptType != 2) {
				DaoFactory.getSyncDao().deleteByRootFolderID_FolderId(
						file.TreeId, file.FileId);
			} else if (!isSuccess) {
				FileUtil.delFile(filePath);
			}
		} else {
			if (!isSuccess) {
				FileUtil.delFile(filePath);
			}
		}

		file.localFileTime = FileScanUtil.getFileSaveTime(file);
		file.hasChange = !isSuccess;
		// 主动中断,修改状态为取消同步
		if (file.canSyncOnly && interruptType == 1) {
			file.SyncStatus = -1;
			file.isSynchronized = false;
			file.canSyncOnly = false;
		} else {
			file.SyncStatus = isSuccess && isSameNet ? 1 : 2;
			isSync = isSuccess && isSameNet;
			file.isSynchronized = isSync;
		}

		if (file._id > 0) {
			DaoFactory.getFileDao().update(file);
		} else {
			DaoFactory.getFileDao().saveIfNoExist(file);
		}
		NotifyUtils.sendSyncBroadcast(Applications.getmApp(), file);
	}


	/**
	 * Latches: once the query reports an interrupt the flag stays true and the query is not asked
	 * again; with no query set it returns false.
	 */
	public boolean hasInterruped() {
		return hasSelfInterruped ? hasSelfInterruped : (hasSelfInterruped = mInterrupQuery != null && mInterrupQuery.hasInterruped());
	}
	
	public void setInterrupQuery(ZCYXFileDownloadUtil.InterrupQuery iq) {
		mInterrupQuery = iq;
	}


}
