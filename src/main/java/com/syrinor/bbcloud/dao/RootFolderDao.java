/*
 * Stores system root folders as RootFolder rows in tb_rootfolder through the ORMLite dao inherited
 * from DaoInterface. Lookups use the Id column, not the local _id key. saveIfNoExist merges
 * incoming data onto an existing row. resetSyncStatus is the SyncResetImpl hook that SyncDao calls
 * on the oldest queued item. Some methods run raw SQL against tb_syncinfo, tb_file and tb_folder,
 * so this dao shares state with those tables.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syrinor.bbcloud.model.RootFolder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootFolderDao extends DaoInterface<RootFolder> implements SyncResetImpl{
	public RootFolderDao() {
		super(RootFolder.class);
	}
	
	public RootFolderDao(Context context) {
		super(context, RootFolder.class);
	}
	
	/**
	 * 获取数据库中对应ID 和文件夹ID的数据
	 * 
	 * @param FolderId
	 * @return
	 */
	public RootFolder getByFolderId(int FolderId) {
		RootFolder ret = null;
		try {
			// If several rows share this Id, the first returned one is used. Null comes back when
			// none match or the query throws.
			List<RootFolder> files = dao.queryForEq("Id", FolderId);
			if (files != null && files.size() > 0) {
				ret = files.get(0);
				files.clear();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取FolderId对应的文件信息
	 * 
	 * @param FolderId
	 * @return
	 */
	public RootFolder getWait2SyncByFolderId(int FolderId) {
		RootFolder ret = null;
		try {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("Id", FolderId);
			// The filter map holds only Id, so no sync-state condition narrows this lookup; it
			// selects the same rows as getByFolderId.
			List<RootFolder> files = dao.queryForFieldValuesArgs(args);
			if (files != null && files.size() > 0) {
				ret = files.get(0);
				files.clear();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 数据库中已有对应ID时更新该记录，否则将 folder 保存到数据库中
	 * 
	 * @param folder
	 * @return
	 */
	public boolean saveIfNoExist(@NonNull RootFolder folder) {
		boolean ret = false;
		// The existing row is found by Id, updated, and then copied back, with its _id, into
		// folder so the caller's object refers to the stored row. For example, if folder Id 7 is
		// already stored under _id 3, folder comes back with _id 3.
		RootFolder existFile = getByFolderId(folder.Id);
		if (existFile != null) {
			existFile.copy(folder);
			update(existFile);

			folder.copy(existFile);
			folder._id = existFile._id;
		} else {
			save(folder);
		}
		return ret;
	}
	
	public List<RootFolder> getAllSync(){
		List<RootFolder> ret = null;
		QueryBuilder<RootFolder, ?> builder = dao.queryBuilder();
		// Keeps root folders whose SyncStatus is 0 or 1. The (Object[]) cast spreads the array
		// into separate IN values instead of passing it as one argument.
		String[] status = new String[]{"0", "1"};
		try {
			builder.where().in("SyncStatus", (Object[])status);
			PreparedQuery<RootFolder> preparedQuery = builder.prepare();
			ret = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public List<RootFolder> getAll(int spaceId){
		List<RootFolder> ret = null;
		try {
			// Returns null rather than an empty list when the query throws.
			ret = dao.queryForEq("Spaceid", spaceId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 根据id[0,1,..]获取列表
	 * @param ids
	 * @return
	 */
	public List<RootFolder> getByIds(String[] ids) {
		List<RootFolder> ret = null;
		
		QueryBuilder<RootFolder, ?> builder = dao.queryBuilder();

		try {
			// Each string in ids becomes its own IN value for the Id column, through the same
			// varargs cast as getAllSync.
			builder.where().in("Id", (Object[])ids);
			PreparedQuery<RootFolder> preparedQuery = builder.prepare();

			ret = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 通过folderId查询，如果文件已经离线了，则返回true;没有离线，则返回false
	 * @param FolderId
	 * @return
	 */
	public boolean isExistWithSyncedById(int FolderId) {
		boolean ret = false;
		QueryBuilder<RootFolder, ?> builder = dao.queryBuilder();
		try {
			builder.setCountOf(true);// 设置只返回COUNT
			// Counts rows with this Id that are flagged isSynchronized. Any count above zero means
			// the folder is already offline.
			builder.where().eq("Id", FolderId).and().eq("isSynchronized", true);

			PreparedQuery<RootFolder> preparedQuery = builder.prepare();
			ret = dao.countOf(preparedQuery) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean cancelCanOffline(int folderId){
		boolean ret = false;
		// The type 1 queue entry is removed before the folder is marked unsynchronized with
		// SyncStatus -1. The result reports only whether the update touched a row.
		try {
			//删除待同步列表
			dao.executeRawNoArgs("delete from tb_syncinfo where FolderId="+folderId+" and type=1");
			//修改同步状态为取消同步
			ret = dao.executeRawNoArgs("update tb_rootfolder set isSynchronized=0,SyncStatus=-1 where Id = "+folderId)>0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean delete(int id, int fileId){
		// Files and folders whose parentFolderId equals fileId are deleted in one executeSql call
		// before this root-folder row is deleted by id.
		executeSql("delete from tb_file where parentFolderId="+fileId+";delete from tb_folder where parentFolderId="+fileId);
		return super.delete(id);
	}
	
	@Override
	public RootFolder resetSyncStatus(int rootfolderId) {
		RootFolder folder = getByFolderId(rootfolderId);
		// An Id missing from tb_rootfolder has nothing to reset; null is returned.
		if (folder == null) {
			return null;
		}
		// SyncStatus -1 with isSynchronized false is the same state cancelCanOffline writes. The
		// updated object goes back to SyncDao.getFirstFile2Sync.
		folder.SyncStatus = -1;
		folder.isSynchronized = false;
		update(folder);
		return folder;
	}
	
	/**
	 * 更新系统目录的共享类型
	 * @param id
	 * @param isShared
	 * @return
	 */
	public boolean updateShareTypeById(int id , boolean isShared){
		// Writes the boolean as 1 or 0 into Shared for the row with this Id, and returns
		// executeSql's result.
		String sql = "update tb_rootfolder set Shared="+((isShared) ? 1 : 0) +" where Id="+id;
		return executeSql(sql);
	}
}
