/*
 * Keeps the offline-sync queue in tb_syncinfo. Each row holds a folderId, its rootFolderId and a
 * type: 1 for a root folder, 2 for a folder, 3 for a file. queue2Sync adds entries, skipping
 * duplicates, and sets SyncStatus 8 on the matching tb_rootfolder, tb_folder or tb_file rows;
 * enqueueSync wraps it and sends a broadcast. getFirstFile2Sync reads the oldest entry and passes
 * its id to the SyncResetImpl dao for that type. The cancel methods delete queue rows and set
 * SyncStatus -1, and setWaitFailConvert moves rows between status 8 and 2 in all three tables.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.UTCTimeModel;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.StringUtils;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;
import com.syrinor.lib.Applications;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件、文件夹同步dao
 * 
 * 
 */
public class SyncDao extends DaoInterface<SynchronizingInfo> {
	public SyncDao() {
		super(SynchronizingInfo.class);
	}

	public SyncDao(Context ctx) {
		super(ctx, SynchronizingInfo.class);
	}

	public SynchronizingInfo getFirstSyncInfo() {
		SynchronizingInfo ret = null;
		QueryBuilder<SynchronizingInfo, ?> builder = dao.queryBuilder();
		try {
			// Ascending _id puts the oldest queued entry first, so entries are handled first in,
			// first out.
			builder.orderBy("_id", true);// 升序
			PreparedQuery<SynchronizingInfo> preparedQuery = builder.prepare();
			ret = (SynchronizingInfo) dao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取待同步表中的第一条记录
	 * 根据其type，从相应表中获取文件或者文件夹
	 * 
	 * @return
	 */
	public Object getFirstFile2Sync() {
		Object ret = null;
		SynchronizingInfo syncInfo = getFirstSyncInfo();
		if (syncInfo != null) {
			SyncResetImpl syncResetor = null;
			// type selects the dao that owns the row, using the same 1, 2 and 3 values the
			// saveX2Sync methods write.
			switch (syncInfo.type) {
				case 1:
					syncResetor = new RootFolderDao();
					break;
				case 2:
					syncResetor = new FolderDao();
					break;
				case 3:
					syncResetor = new FileDao();
					break;
				default:
					break;
			}

			// The entry stays in tb_syncinfo. What comes back is the reset model object, or null
			// from RootFolderDao when the Id is not stored.
			ret = syncResetor.resetSyncStatus(syncInfo.folderId);
		}
		return ret;
	}

	/**
	 * 根据系统目录ID和文件目录ID，删除同步列表中的数据
	 * @param rootFolderId
	 * @param folderId
	 * @return
	 */
	public boolean deleteByRootFolderID_FolderId(@NonNull int rootFolderId , @NonNull int folderId) {
		boolean ret = false;
		dao.deleteBuilder();
		try {
			// Removes entries of every type that match both ids. Returns true when at least one
			// row was deleted.
			String sql = "delete from tb_syncinfo where rootFolderId="+rootFolderId+" and folderId="+folderId;
			ret = dao.executeRawNoArgs(sql) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 检查文件是否已经存在待同步列表
	 * @param RootId	待同步表中的folderId
	 * @param folderId	待同步表中的rootFolderId
	 * @param type
	 * @return
	 */
	private boolean checkExsit(int RootId ,int folderId , int type){
		// Serves as the duplicate check before each save, treating the queue as unique per
		// folderId, rootFolderId and type. An SQLException is reported as not present, so the
		// caller goes on to save.
		String sql = "select count(_id) from tb_syncinfo where folderId="+RootId+" and rootFolderId="+folderId+" and type="+type;
		try {
			return dao.queryRawValue(sql) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 将一个需要同步的文件保存到数据库中
	 * 
	 * @param file
	 * @return
	 */
	public SynchronizingInfo saveFile2Sync(@NonNull ZCYXFile file) {
		// A file is queued under its FileId, with TreeId as its root and type 3. If the entry
		// already exists, nothing is saved, but the newly built object is still returned.
		SynchronizingInfo syncInfo = new SynchronizingInfo();
		syncInfo.folderId = file.FileId;
		syncInfo.rootFolderId = file.TreeId;
		syncInfo.type = 3;
		if(!checkExsit(file.FileId, file.TreeId, 3)){
			save(syncInfo);
		}
		return syncInfo;
	}

	/**
	 * 将一个需要同步的文件夹保存到数据库中
	 * @param folder
	 * @return
	 */
	public SynchronizingInfo saveFolder2Sync(@NonNull ZCYXFolder folder) {
		// Same as saveFile2Sync, but uses the folder's FolderId and type 2.
		SynchronizingInfo info = new SynchronizingInfo();
		info.folderId = folder.FolderId;
		info.rootFolderId = folder.TreeId;
		info.type = 2;
		if(!checkExsit(folder.FolderId, folder.TreeId, 2)){
			save(info);
		}
		return info;
	}

	/**
	 * 将一个需要同步的系统目录保存到数据库中
	 * @param folder
	 * @return
	 */
	public SynchronizingInfo saveRootFolder2Sync(@NonNull RootFolder folder) {
		// A root folder is queued under its Id, with RootFolderId as its root and type 1.
		SynchronizingInfo info = new SynchronizingInfo();
		info.folderId = folder.Id;
		info.rootFolderId = folder.RootFolderId;
		info.type = 1;
		if(!checkExsit(folder.Id, folder.RootFolderId, 1)){
			save(info);
		}
		return info;
	}
	
	/**
	 * 取消所有离线
	 * @return
	 */
	public boolean cancelAllSyncing(){
		boolean ret = false;
		try {
			// Empties the whole queue; the result reports only this delete. In all three tables,
			// rows with SyncStatus 1 keep their state, and every other row becomes -1 and not
			// synchronized.
			String sql = "delete from tb_syncinfo";
			ret = dao.executeRawNoArgs(sql) > 0;
			
			sql = "update tb_rootfolder set SyncStatus=-1,isSynchronized=0 where SyncStatus<>1";
			dao.executeRawNoArgs(sql);
			sql = "update tb_file set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where SyncStatus<>1";
			dao.executeRawNoArgs(sql);
			sql = "update tb_folder set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where SyncStatus<>1";
			dao.executeRawNoArgs(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取消同步某个文件、文件夹或系统文件夹
	 * @param obj
	 * @return
	 */
	public boolean cancel(Object obj){
		boolean ret = false;
		// The result reflects only the queue delete, not the status update.
		String sql = "";
		String updateSql = "";
		if(obj instanceof RootFolder){
			// Queue rows are deleted by folderId and type.
			sql = "delete from tb_syncinfo where folderId="+((RootFolder) obj).Id+" and type=1";
			updateSql = "update tb_rootfolder set SyncStatus=-1,isSynchronized=0 where Id="+((RootFolder) obj).Id;
		}else if(obj instanceof ZCYXFolder){
			sql = "delete from tb_syncinfo where folderId="+((ZCYXFolder) obj).FolderId+" and type=2";
			updateSql = "update tb_folder set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where FolderId="+((ZCYXFolder) obj).FolderId;
		}else if(obj instanceof ZCYXFile){
			sql = "delete from tb_syncinfo where folderId="+((ZCYXFile) obj).FileId+" and type=3";
			updateSql = "update tb_file set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where FileId="+((ZCYXFile) obj).FileId;
		}
		try {
			ret = dao.executeRawNoArgs(sql) > 0;
			// updateSql is empty only when obj matched none of the three types.
			if (!TextUtils.isEmpty(updateSql)) {
				dao.executeRawNoArgs(updateSql);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取消同步一组文件
	 * @param files
	 * @return
	 */
	public boolean cancel(List<Object> files){
		boolean ret = true;
		if (!Utils.isListEmpty(files)) {
			String rootFolderIds = "";
			String folderIds = "";
			String fileIds = "";
			// Ids are collected per type into comma lists, and any element that is not a
			// RootFolder or ZCYXFolder is counted as a file. Each table is updated through its own
			// DaoFactory dao, then a single delete clears the matching queue rows.
			for (Object obj : files) {
				if (obj instanceof RootFolder) {
					rootFolderIds += ((RootFolder) obj).Id + ",";
				} else if (obj instanceof ZCYXFolder) {
					folderIds += ((ZCYXFolder) obj).FolderId + ",";
				} else {
					fileIds += ((ZCYXFile) obj).FileId + ",";
				}
			}

			String sql = "";
			String subSql = "";
			if (!TextUtils.isEmpty(rootFolderIds)) {
				sql = "update tb_rootfolder set SyncStatus=-1,isSynchronized=0 where Id in ("+StringUtils.removeLastComma(rootFolderIds)+")";
				DaoFactory.getRootFolderDao().executeSql(sql);
				// Each condition is prefixed with " or ", which is stripped before the delete.
				subSql += " or (type=1 and folderId in (" + StringUtils.removeLastComma(rootFolderIds) + "))";
			}

			if (!TextUtils.isEmpty(folderIds)) {
				sql = "update tb_folder set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where FolderId in ("+StringUtils.removeLastComma(folderIds)+")";
				DaoFactory.getFolderDao().executeSql(sql);
				subSql += " or (type=2 and folderId in (" + StringUtils.removeLastComma(folderIds) + "))";
			}

			if (!TextUtils.isEmpty(fileIds)) {
				sql = "update tb_file set SyncStatus=-1,canSyncOnly=0,isSynchronized=0 where FileId in ("+StringUtils.removeLastComma(fileIds)+")";
				DaoFactory.getFileDao().executeSql(sql);
				subSql += " or (type=3 and folderId in (" + StringUtils.removeLastComma(fileIds) + "))";
			}
			
			if (!TextUtils.isEmpty(subSql)) {
				// For example, RootFolder 5 with files 9 and 12 gives subSql " or (type=1 and
				// folderId in (5)) or (type=3 and folderId in (9,12))", and substring(4) removes
				// the leading " or ".
				sql = "delete from tb_syncinfo where " + subSql.substring(4);
				DaoFactory.getSyncDao().executeSql(sql);
			}
		}
		return ret;
	}
	
	/**
	 * 将文件加入同步队列，并发送待离线广播
	 * 
	 * @param obj
	 */
	public static void enqueueSync(ZCYXFile obj) {
		// A folder flagged isTransFromRootFolder is queued as the RootFolder it converts to, so it
		// enters the queue as type 1.
		UTCTimeModel model = obj;
		if (obj instanceof ZCYXFolder) {
			if (((ZCYXFolder) obj).isTransFromRootFolder) {
				model = ((ZCYXFolder) obj).toRootFolder();
			}
		}
		List<Object> files = new ArrayList<Object>();
		files.add(model);
		// A new SyncDao is created because this method is static.
		new SyncDao().queue2Sync(files);

		// The broadcast id matches what was queued. A RootFolder sends its Id, and a folder the
		// check treats as a root folder sends its TreeId, both with type 1. A plain folder sends
		// its FolderId with type 2, and a file sends its FileId with type 3.
		int folderId = obj.FileId;
		int syncType = 3;
		if (ZCYXLibUtil.isZCYXFileTranslate2RootFolder(obj) || model instanceof RootFolder) {
			if (model instanceof RootFolder) {
				folderId = ((RootFolder) model).Id;
			} else {
				folderId = ((ZCYXFolder) model).TreeId;
			}
			syncType = 1;
		} else {
			if (model instanceof ZCYXFolder) {
				folderId = ((ZCYXFolder) model).FolderId;
				syncType = 2;
			}
		}
		NotifyUtils.sendSyncBroadcast(Applications.getmApp(), folderId, syncType, 8, true);
	}

	/**
	 * 将文件列表添加到待同步表中，并把对应文件的同步状态设为待离线
	 * 
	 * @param files
	 * @return 列表中的第一个对象，列表为空时返回null
	 */
	public Object queue2Sync(List<Object> files) {
		String rootFolderIds = ""; 
		String folderIds = "";
		String fileIds = "";

		// 更新数据库中系统文件夹、文件夹、文件同步状态
		if (files != null && files.size() > 0) {
			// Each object is queued, with duplicates skipped by checkExsit, and its id is added to
			// the list for its type. Objects of other types are ignored.
			for (Object obj : files) {
				if (obj instanceof RootFolder) {
					saveRootFolder2Sync((RootFolder) obj);
					rootFolderIds += ((RootFolder) obj).Id + ",";
				} else if (obj instanceof ZCYXFolder) {
					saveFolder2Sync((ZCYXFolder) obj);
					folderIds += ((ZCYXFolder) obj).FolderId + ",";
				} else if (obj instanceof ZCYXFile) {
					saveFile2Sync((ZCYXFile) obj);
					fileIds += ((ZCYXFile) obj).FileId + ",";
				}
			}

			try {
				String sql;

				// Trailing commas are removed before the IN lists are built. Root folders get only
				// SyncStatus 8, while folders and files also get canSyncOnly=1. For example, files
				// 4 and 6 give "update tb_file set SyncStatus=8,canSyncOnly=1 where FileId in
				// (4,6)".
				if (rootFolderIds.length() > 0) {
					rootFolderIds = StringUtils.removeLastComma(rootFolderIds);
					
					
					sql = "update tb_rootfolder set SyncStatus=8 where Id in ("+rootFolderIds+")";
					dao.executeRawNoArgs(sql);
				}
				if (folderIds.length() > 0) {
					folderIds = StringUtils.removeLastComma(folderIds);
					sql = "update tb_folder set SyncStatus=8,canSyncOnly=1 where FolderId in ("+folderIds+")";
					dao.executeRawNoArgs(sql);
				}
				if (fileIds.length() > 0) {
					fileIds = StringUtils.removeLastComma(fileIds);
					sql = "update tb_file set SyncStatus=8,canSyncOnly=1 where FileId in ("+fileIds+")";
					dao.executeRawNoArgs(sql);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The first element is returned even if an update threw, because the exception is only
			// printed.
			return files.get(0);
		}
		return null;
	}
	
	/**
	 * 将所有SyncStatus==8的文件状态设置为SyncStatus==2
	 */
	public void setAllWait2Fail(){
		setWaitFailConvert(8, 2);
	}
	
	/**
	 * 将所有SyncStatus==2的文件状态设置为SyncStatus==8
	 */
	public void setAllFail2Wait(){
		setWaitFailConvert(2, 8);
	}
	
	
	/**
	 * 将系统文件夹、文件夹、文件表中同步状态为from的记录改为to
	 * @param from
	 * @param to
	 */
	public void setWaitFailConvert(int from , int to){
		// Each table runs in its own try block, so a failure on one table does not stop the other
		// two updates.
		String sql = "update tb_rootfolder set SyncStatus="+to+" where SyncStatus="+from;
		try {
			dao.executeRawNoArgs(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		sql = "update tb_folder set SyncStatus="+to+" where SyncStatus="+from;
		try {
			dao.executeRawNoArgs(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		sql = "update tb_file set SyncStatus="+to+" where SyncStatus="+from;
		try {
			dao.executeRawNoArgs(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
