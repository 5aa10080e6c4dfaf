/*
 * Reconciles a folder listing fetched from the server with the local database copy of that
 * folder's children. The handler from getNet2DbHandler takes one of two paths. If no local folder
 * record exists or it is not marked synchronized, the listing is written straight through and
 * compared only against files already synced. Otherwise the local children are loaded and compared
 * item by item. Both paths save server items, delete local rows whose ids are absent from the
 * listing, and report live items to the aspect, then write the diffs back onto the server folder.
 */
package com.syrinor.bbcloud.controller;

import android.text.TextUtils;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXDIff;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.sync.IDMapAspect;
import com.syrinor.bbcloud.utils.FileScanUtil;
import com.syrinor.bbcloud.utils.StringUtils;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXNetLocalDiffUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubFolderNetUtil {
	/**
	 * When true, the parent is a root folder and every child row is filed under mTreeId instead of
	 * mFolderId.
	 */
	private boolean isParentRootFolder;
	private int mTreeId;
	private int mFolderId;
	private ZCYXFolder mParentFolder;
	private IDMapAspect mAspect;

	/**
	 * Built lazily on the first getNet2DbHandler call and reused afterwards.
	 */
	private NetToDBHandler<ZCYXFolder> mNet2DbHandler;

	public SubFolderNetUtil(boolean isParentRootFolder, int mTreeId, int mFolderId, ZCYXFolder mParentFolder,
							IDMapAspect aspect) {
		this.isParentRootFolder = isParentRootFolder;
		this.mTreeId = mTreeId;
		this.mFolderId = mFolderId;
		this.mParentFolder = mParentFolder;
		this.mAspect = aspect;
	}

	/**
	 * The space argument is not read; the first call builds the handler and every later call
	 * returns that same instance.
	 */
	public NetToDBHandler<ZCYXFolder> getNet2DbHandler(Space space) {
		if (mNet2DbHandler == null) {
			mNet2DbHandler = new NetToDBHandler<ZCYXFolder>() {

				@Override
				public ZCYXFolder onHandler(ZCYXFolder t) {
					// Root parents are looked up by tree id and others by folder id, matching the
					// id that child rows store as parentFolderId.
					ZCYXFolder localFolder = getLocalFileAndFoldersByParentFolder(isParentRootFolder ? t.TreeId
							: t.FolderId);
					List<ZCYXDIff> diff =  null;
					// Unknown or unsynchronized folders are matched only against files already
					// synced locally; synchronized folders get a full child comparison.
					if (localFolder == null || !localFolder.isSynchronized) {
						List<ZCYXFile> filesSynced = DaoFactory.getFileDao()
								.getAllSyncedFileByParentFolderId(
										isParentRootFolder ? t.TreeId
												: t.FolderId);
						// 内部判断是否有更新
						diff = updateDBWithCheckFile(t, filesSynced);
					} else {
						initLocalZCYXFolderSub(localFolder);
						diff = caculateDiff(t, localFolder);
					}
					// Runs on both paths, so the returned folder carries current diff info,
					// cleared when nothing differs.
					dealDiff(t, diff);
					return t;
				}

			};
		}
		return mNet2DbHandler;
	}

	private void dealDiff(ZCYXFolder folder, List<ZCYXDIff> diff) {
		if (Utils.isListEmpty(diff)) {
			folder.diffList = null;
			folder.diffSize = 0;
			return;
		}
		int finalSize = 0;
		for (ZCYXDIff d : diff) {
			setDiffInfo(folder, d);
			// 类型4的差异不计入数量
			finalSize += (d.mDiffType == 4 ? 0 : 1);
		}
		folder.diffSize = finalSize;
		folder.diffList = diff;
	}

	/**
	 * 设置diff结果的情况
	 */
	private void setDiffInfo(ZCYXFolder folder, ZCYXDIff zcyxDIff) {
		// Finds the diffed item in the server folder's child lists through indexOf, so matching
		// relies on equals. Folders also get isSelfDiff, files only the diff type, and items that
		// are not found stay unchanged.
		int index = -1;
		ZCYXFile file = zcyxDIff.mFile;
		if (file instanceof ZCYXFolder) {
			if (folder.Folders != null) {
				index = folder.Folders.indexOf(file);
				if (index > -1) {
					folder.Folders.get(index).isSelfDiff = true;
					folder.Folders.get(index).netLocalDiff = zcyxDIff.mDiffType;
				}
			}
		} else {
			if (folder.Files != null) {
				index = folder.Files.indexOf(file);
				if (index > -1) {
					folder.Files.get(index).netLocalDiff = zcyxDIff.mDiffType;
				}
			}
		}
	}

	/**
	 * 从本地数据库读取该目录下的文件和文件夹对象
	 * 
	 * @return
	 */
	private ZCYXFolder getLocalFileAndFoldersByParentFolder(int id) {
		ZCYXFolder folder = null;
		// Root folders come from their own table and are converted to folder objects; the result
		// is null when no row exists.
		if (isParentRootFolder) {
			RootFolder rFolder = DaoFactory.getRootFolderDao().getByFolderId(id);
			folder = rFolder == null ? null : rFolder.trans2ZCYXFolder();
		} else {
			// 查询子文件夹
			folder = DaoFactory.getFolderDao().getByFolderId(id);
		}
		return folder;
	}

	/**
	 * 初始化本地数据的子目录
	 */
	private void initLocalZCYXFolderSub(ZCYXFolder localFolder) {
		// 查询子文件夹
		localFolder.Folders = DaoFactory.getFolderDao().getByParentFolderId(
				localFolder.isTransFromRootFolder ? localFolder.TreeId : localFolder.FolderId, 1);
		// 查询子文件
		localFolder.Files = DaoFactory.getFileDao().getByParentFolderId(
				localFolder.isTransFromRootFolder ? localFolder.TreeId : localFolder.FolderId, 1);
	}

	/**
	 * 计算出本地和服务器上的不同
	 * 
	 * @return
	 */
	private List<ZCYXDIff> caculateDiff(ZCYXFolder netFolder, ZCYXFolder localFolder) {
		// The space id comes from the local folder, falls back to the server folder, then to 0.
		int spaceId = localFolder == null ? (netFolder == null ? 0 : netFolder.Spaceid) : localFolder.Spaceid;
		List<ZCYXDIff> diff = new ArrayList<ZCYXDIff>();
		List<ZCYXFolder> netFolders = netFolder == null ? null : netFolder.Folders;
		List<ZCYXFolder> localFolders = localFolder == null ? null : localFolder.Folders;
		List<ZCYXFile> netFiles = netFolder == null ? null : netFolder.Files;
		List<ZCYXFile> localFiles = localFolder == null ? null : localFolder.Files;

		Iterator<ZCYXFolder> itFolders = netFolders == null ? null : netFolders.iterator();

		// Ids are collected comma-terminated; for example, ids 5 and 9 give "5,9,", and the
		// trailing comma is removed when the SQL is built.
		String idsFolderMark2Exist = "";
		String idsFileMark2Exist = "";
		String idsFolderMark2Del = "";
		String idsFileMark2Del = "";
		// Each server subfolder is stamped as synced under this parent and saved. Status 4 folders
		// are collected for recycle-bin marking, and the others are reported to the aspect with
		// type 2.
		while (itFolders != null && itFolders.hasNext()) {
			ZCYXFolder file = itFolders.next();
			if (file.Status == 4) {
				// 标记为回收站
				idsFolderMark2Del = idsFolderMark2Del + file.FolderId + ",";
			} else if (mAspect != null) {
				mAspect.onProcess(Utils.getSyncIdMap(file.FolderId, 2));
			}
			file.SyncStatus = 1;
			file.isSynchronized = true;
			file.parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
			file.isParentRootFolder = isParentRootFolder;
			file.Spaceid = spaceId;
			DaoFactory.getFolderDao().saveIfNoExist(file);
			idsFolderMark2Exist = idsFolderMark2Exist + file.FolderId + ",";
		}
		Iterator<ZCYXFile> itFiles = netFiles == null ? null : netFiles.iterator();
		ZCYXFile file = null;
		// Status 3 files are collected for deletion marking; the rest get parent and space set and
		// are reported with type 3. Every server file, Status 3 ones included, is saved and listed
		// as existing.
		while (itFiles != null && itFiles.hasNext()) {
			file = itFiles.next();
			if (file.Status == 3) {
				idsFileMark2Del = idsFileMark2Del + file.FileId + ",";
			} else {
				file.parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
				file.isParentRootFolder = isParentRootFolder;
				file.Spaceid = spaceId;
				if (mAspect != null) {
					mAspect.onProcess(Utils.getSyncIdMap(file.FileId, 3));
				}
			}
			DaoFactory.getFileDao().saveIfNoExist(file);
			idsFileMark2Exist = idsFileMark2Exist + file.FileId + ",";
		}
		// 清理掉不存在的垃圾数据
		delFileAndFolderDBNoExist(idsFolderMark2Exist, idsFileMark2Exist, spaceId);
		// Runs after the cleanup so it only flags rows that were kept because their ids appear in
		// the listing.
		updateStatus2Del(idsFolderMark2Del, idsFileMark2Del, spaceId);
		// ===================================下面只需要进行比较即可========================================================
		ZCYXFolder net = null;
		int pos = -1;
		// Matched local subfolders copy their local info onto the server copy and are dropped from
		// localFolders; folders never produce diff entries.
		if (netFolders != null) {
			itFolders = netFolders.iterator();
			while (itFolders.hasNext()) {
				net = itFolders.next();
				if (localFolders != null && localFolders.contains(net)) {
					if (localFolders != null && localFolders.contains(net)) {
						pos = localFolders.indexOf(net);
						net.updateLocalInfo2Net(localFolders.get(pos));
						localFolders.remove(net);
					}
				}
			}
		}
		// With no local files, every server file whose Status is not 3 is reported as added, and
		// the method returns before the final per-file save loop.
		if (!Utils.isListEmpty(netFiles) && Utils.isListEmpty(localFiles)) {
			for (ZCYXFile netFile : netFiles) {
				if (netFile.Status != 3) {// 远端被删除的不作比较
					diff.add(new ZCYXDIff(1, netFile));// 远端新增
				}
			}
			return diff;
		} else if (Utils.isListEmpty(netFiles) && !Utils.isListEmpty(localFiles)) {
			for (ZCYXFile localFile : localFiles) {
				DaoFactory.getFileDao().delete(localFile);
			}
		} else if (!Utils.isListEmpty(netFiles) && !Utils.isListEmpty(localFiles)) {
			for (ZCYXFile netFile : netFiles) {
				if (localFiles.contains(netFile)) {
					pos = localFiles.indexOf(netFile);
					file = localFiles.get(pos);
					// A file refreshed after upload takes its local info without a diff; the
					// continue skips the save below and leaves that entry in localFiles.
					if (file.hasUpload2Refresh && FileScanUtil.refreshLocalVersionByUploaded(file, netFile)) {
						netFile.updateLocalInfo2Net(file);
						continue;
					} else {
						ZCYXDIff diffItem = null;
						// Locally changed files are reported as type 2 without the comparer;
						// otherwise compareNetAndLocal decides, and a null result means no
						// difference.
						if (file.hasChange) {
							diffItem = new ZCYXDIff(2, file);
						} else {
							diffItem = ZCYXNetLocalDiffUtil.compareNetAndLocal(netFolder, netFile, file);
						}
						if (diffItem != null) {
							diff.add(diffItem);
						}
						netFile.updateLocalInfo2Net(file);
						localFiles.remove(pos);
					}
				} else {
					// Server files with no local match count as added unless their Status is 3.
					if (netFile.Status != 3) {
						diff.add(new ZCYXDIff(1, netFile));
					}
				}
				DaoFactory.getFileDao().saveIfNoExist(netFile);
			}
		}
		return diff;
	}

	/**
	 * 更新数据库,内部判断是否有修改
	 * 
	 * @param filesSynced
	 * @return
	 */
	private List<ZCYXDIff> updateDBWithCheckFile(ZCYXFolder t, List<ZCYXFile> filesSynced) {
		// Space id, permission and space name are inherited from mParentFolder, defaulting to 0 or
		// "" when there is none.
		int spaceId = mParentFolder == null ? 0 : mParentFolder.Spaceid;
		List<ZCYXDIff> diff = new ArrayList<ZCYXDIff>();
		String idsFolder = "";
		String idsFile = "";
		// The aspect's onStart is called only on this path, before any of its onProcess calls.
		if (mAspect != null) {
			mAspect.onStart();
		}
		t.Permission = mParentFolder == null ? 0 : mParentFolder.Permission;
		if (t.Folders != null) {
			for (ZCYXFolder folder : t.Folders) {
				folder.parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
				folder.isParentRootFolder = isParentRootFolder;
				folder.Permission = mParentFolder == null ? 0 : mParentFolder.Permission;
				folder.Spaceid = spaceId;
				folder.SpaceName = mParentFolder == null ? "" : mParentFolder.SpaceName;
				if (folder.Status != 4 && mAspect != null) {
					mAspect.onProcess(Utils.getSyncIdMap(folder.FolderId, 2));
				}
				idsFolder = idsFolder + folder.FolderId + ",";
				DaoFactory.getFolderDao().saveIfNoExist(folder);
			}
		}
		if (t.Files != null) {
			int index = -1;
			for (ZCYXFile file : t.Files) {
				idsFile = idsFile + file.FileId + ",";
				file.parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
				file.isParentRootFolder = isParentRootFolder;
				// For example, parent permission 2 or 3 gives true, while permission 1 or a null
				// parent gives false.
				file.canEdit = mParentFolder != null
						&& (mParentFolder.Permission == 2 || mParentFolder.Permission == 3);
				file.Spaceid = spaceId;
				if (file.Status != 3) {// 服务器上的载入
					// Matched synced files are removed from filesSynced, so the ones left
					// afterwards are synced files missing from the server listing. On upload
					// refresh, the continue skips the aspect report and the save.
					if (filesSynced != null && filesSynced.contains(file)) {
						index = filesSynced.indexOf(file);
						ZCYXFile localFile = filesSynced.get(index);
						if (localFile.hasUpload2Refresh && FileScanUtil.refreshLocalVersionByUploaded(localFile, file)) {
							file.updateLocalInfo2Net(localFile);
							filesSynced.remove(index);
							continue;
						}
						ZCYXDIff diffSelf = ZCYXNetLocalDiffUtil.compareNetAndLocal(t, file, localFile);
						if (diffSelf != null) {
							diff.add(diffSelf);
						}
						file.updateLocalInfo2Net(localFile);
						filesSynced.remove(index);
					}
					if (mAspect != null) {
						mAspect.onProcess(Utils.getSyncIdMap(file.FileId, 3));
					}
				}
				DaoFactory.getFileDao().saveIfNoExist(file);
			}
		}
		// Deletes the synced local files the server listing no longer contains.
		if (filesSynced != null) {
			for (ZCYXFile file : filesSynced) {
				DaoFactory.getFileDao().delete(file);
			}
		}
		delFileAndFolderDBNoExist(idsFolder, idsFile, spaceId);
		return diff;
	}

	/**
	 * Deletes folder and file rows under this parent and space whose ids are not in the given
	 * lists. An empty list drops the not-in clause, so every child row of that kind in this parent
	 * and space is deleted.
	 */
	private boolean delFileAndFolderDBNoExist(String idsFolder, String idsFile, int spaceId) {
		boolean ret = true;
		String spaceCondition = "";
		int parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
		if (TextUtils.isEmpty(idsFolder)) {
			spaceCondition = "";
		} else {
			spaceCondition = " and FolderId not in("
					+ StringUtils.removeLastComma(idsFolder) + ")";
		}
		// For example, parent 12, space 3 and ids "5,9," give "delete from tb_folder where
		// parentFolderId=12 and Spaceid=3 and FolderId not in(5,9)".
		String sql = "delete from tb_folder where parentFolderId=" + parentFolderId + " and Spaceid=" + spaceId
				+ spaceCondition;
		ret |= DaoFactory.getFolderDao().executeSql(sql);

		if (TextUtils.isEmpty(idsFile)) {
			spaceCondition = "";
		} else {
			spaceCondition = " and FileId not in(" + StringUtils.removeLastComma(idsFile) + ")";
		}

		sql = "delete from tb_file where parentFolderId=" + parentFolderId + " and Spaceid=" + spaceId
				+ spaceCondition;
		ret |= DaoFactory.getFileDao().executeSql(sql);
		return ret;
	}

	/**
	 * 更新到回收站
	 * 
	 * @param idsFolderMark2Del
	 * @param idsFileMark2Del
	 * @param spaceId
	 * @return
	 */
	private boolean updateStatus2Del(String idsFolderMark2Del, String idsFileMark2Del, int spaceId) {
		// Sets folder Status 4 and file Status 3 for the listed ids, the same status values that
		// caused them to be collected. Each update is skipped when its list is empty; the file
		// update filters by parent and ids only.
		boolean ret = true;
		int parentFolderId = isParentRootFolder ? mTreeId : mFolderId;
		String sql = "";
		String spaceCondition = "";
		if (!TextUtils.isEmpty(idsFolderMark2Del)) {
			spaceCondition = " and FolderId in("
					+ StringUtils.removeLastComma(idsFolderMark2Del) + ")";
			sql = "update tb_folder set Status=4 where parentFolderId=" + parentFolderId + " and Spaceid="
					+ spaceId + spaceCondition;
			ret |= DaoFactory.getFolderDao().executeSql(sql);
		}
		if (!TextUtils.isEmpty(idsFileMark2Del)) {
			spaceCondition = " and FileId in(" + StringUtils.removeLastComma(idsFileMark2Del)
					+ ")";
			sql = "update tb_file set Status=3 where parentFolderId="
					+ parentFolderId + spaceCondition;
			ret |= DaoFactory.getFileDao().executeSql(sql);
		}

		return ret;
	}
}
