/*
 * Downloads a file so it can be opened, without writing the result to the file table. performSync
 * merges the file with its stored row. Under a per-path lock it reuses a local copy only when that
 * copy exists at full length and is marked synchronized; otherwise it calls startSync. endSync
 * removes failed downloads, starts decryption of encrypted ones and broadcasts the outcome. cancel
 * can stop the work at any step.
 */
package com.syrinor.bbcloud.sync;

import android.text.TextUtils;

import com.syrinor.bbcloud.cipher.DecrypInThread;
import com.syrinor.bbcloud.cipher.Decryptor;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;
import com.syrinor.lib.Applications;

public class ViewFileAction extends SyncActionImpl<ZCYXFile> {

	private String filePath = "";
	private String mId;

	private String mCurrentRequestUrl = "";
	private boolean isInterrupt = false;

	public ViewFileAction(String id) {
		mId = id;
	}

	public String getId() {
		// A null id yields the string "null".
		return "" + mId;
	}

	@Override
	public void performSync(ZCYXFile file) {
		// Resetting the flag lets one instance be reused after cancel.
		isInterrupt = false;
		filePath = file.getPath(false);
		if (file._id == 0) {
			ZCYXFile dbFile = DaoFactory.getFileDao().getByFileId(file.FileId);
			if (dbFile == null) {
				dbFile = file;
			}
			if (dbFile != null) {
				dbFile.withOpen = true;
                // The stored row takes the incoming version fields, so the download URL targets
                // the latest version.
                dbFile.LatestVersionId = file.LatestVersionId;
                dbFile.version = file.version;
				file = dbFile;
			}
		}
		synchronized (RawHttpUtil.getInstance().getLocker(filePath)) {
			if (FileUtil.checkZCYXFileExist(filePath, file.Length)
					&& file.isSynchronized) {
				file.path = filePath;
				endSync(file, true, false);
			} else {
				if (!isInterrupt) {
					startSync(file);
				} else {
					endSync(file, false, true);
				}
			}
		}
		RawHttpUtil.getInstance().unlock(filePath);
	}

	@Override
	public void startSync(final ZCYXFile file) {
		file.updateSyncStatu(0);
		NotifyUtils.sendDownloadFileBroadcast(Applications.getmApp(),
				file, 0);

		String fileUrl = "/api/File/GetDownloadUrl?rootFolderId=" + file.TreeId
				+ "&fileVersionId=" + file.LatestVersionId;
		// The field holds the API path until the real URL is resolved and then that URL, so cancel
		// targets whichever request is current.
		mCurrentRequestUrl = fileUrl;
		String url = RawHttpUtil.getInstance().getDownloadUrl(fileUrl);
		if (!TextUtils.isEmpty(url) && !isInterrupt) {
			mCurrentRequestUrl = url;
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
							if (!isInterrupt) {
								file.dataTransported = data;
								NotifyUtils.sendDownloadFileBroadcast(
										Applications.getmApp(), file,
										0);
							}
						}

						@Override
						public boolean hasInterrupted() {
							return isInterrupt;
						}
					});
			if (ret) {
				file.path = filePath;
			}
			endSync(file, ret, false);
		} else {
			endSync(file, false, false);
		}

	}

	@Override
	public void endSync(ZCYXFile file, boolean isSuccess, boolean isInterupt) {
		int syncStatus;
		boolean isSameNet = checkIsSameNet();
		// 0 正常同步, 1 主动中断, 2 网络切换中断
		int interruptType = 0;
		// Same rule as SyncFileAction: a changed network gives type 2, otherwise type 1 only when
		// interrupted. Type 1 sets status -1; otherwise success gives 1 and failure 2.
		if (isSameNet ? isInterupt : true) {
			interruptType = isSameNet ? 1 : 2;
		}

		if (!isSuccess) {
			FileUtil.delFile(filePath);
		}else {
			// Decryption of the downloaded path into getDecrypPath starts only when that path is
			// marked encrypted.
			if(VirtualFilePathUtil.isFileEncryped(file.getPath())){
				Decryptor decryptor = new DecrypInThread();
				decryptor.reqDecryp(file.getPath(), file.getDecrypPath());
			}
		}

		if (interruptType == 1) {
			file.updateSyncStatu(-1);
		} else {
			syncStatus = isSuccess ? 1 : 2;
			file.updateSyncStatu(syncStatus);
		}

        // isBroken and the parent folder are filled in before the broadcast so receivers get them
        // with the file.
        file.isBroken = ZCYXLibUtil.isFileBrokened(file);
        file.mParentFolder = DaoFactory.getFolderDao().getByFolderId(
                file.parentFolderId);
		NotifyUtils.sendDownloadFileBroadcast(
				Applications.getmApp(),
				file,
				isInterrupt ? 5
						: 1);
	}

	public void cancel() {
		isInterrupt = true;
		// Before startSync sets a URL the field is empty, so only the flag stops later steps and
		// no network cancel is made.
		if (!TextUtils.isEmpty(mCurrentRequestUrl)) {
			RawHttpUtil.getInstance().cancel(mCurrentRequestUrl);
		}
	}
}
