/*
 * Manages upload rows in tb_upfile, keyed by _id. In the statu column, 1 means finished, and the
 * bulk setters write 0 for waiting and -1 for failed. Queries select rows by finished or not, by
 * folder, or by waiting. Raw updates set the status and chunk size, and the bulk methods reset or
 * purge the table.
 */
package com.syrinor.bbcloud.dao;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syrinor.bbcloud.model.UploadFile;

import java.sql.SQLException;
import java.util.List;

/**
 * 上传dao
 * 
 * 
 */
public class UploadDao extends DaoInterface<UploadFile> {
	public UploadDao() {
		super(UploadFile.class);
	}

	/**
	 *
	 * @param id
	 * @param statu     读取代码中对UploadStatus参数的赋值
	 * @return
	 */
	public boolean updateStatuById(int id, int statu) {
		boolean ret = false;
		// Ids of zero or below return false without touching the database.
		if (id > 0) {
			ret = executeSql("update tb_upfile set statu=" + statu + " where _id=" + id);
		}
		return ret;
	}

	/**
	 * 根据_id更新文件的分块大小
	 * @param _id
	 * @param size
	 */
	public void updateChunckSize(int _id, long size) {
		executeSql("update tb_upfile set chunckSize=" + size + " where _id=" + _id);
	}

	/**
	 * 通过主键获取分块大小
	 * @param _id
	 * @return
	 */
	public long getChunckSize(int _id) {
		UploadFile file = null;
		try {
			file = (UploadFile) dao.queryForId(_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A missing row and a query error both give 0, the same as a stored size of 0.
		return (file == null) ? 0 : file.chunckSize;
	}
	
	/**
	 * 删除所有上传成功或者不成功的数据
	 * @param isSuccess
	 * @return
	 */
	public boolean deleteAllByIsSuccess(boolean isSuccess){
		// true deletes rows with statu=1, and false deletes all others through statu<>1.
		String sql = "delete from tb_upfile where statu" + (isSuccess ? "=" : "<>") + 1;
		return executeSql(sql);
	}
	
	/**
	 * 删除所有的数据
	 * @return
	 */
	public boolean deleteAll(){
		return executeSql("delete from tb_upfile");
	}
	
	/**
	 * 将所有文件传输失败的文件状态 statu <> UploadStatus.FINISHED 设置为等待状态
	 * @return
	 */
	public boolean setAllUnSuccess2Waiting() {
		// Finished rows with statu 1 keep their status; every other row returns to 0.
		return executeSql("update tb_upfile set statu=0 where statu!=1");
	}

	/**
	 * 将所有文件传输失败的文件状态  statu <> UploadStatus.FINISHED 设置为失败状态
	 * @return
	 */
	public boolean setAllUnSuccess2Fail(){
		return executeSql("update tb_upfile set statu=-1 where statu!=1");
	}
	
	/**
	 * 根据上传成功与否获取队列
	 * 
	 * @param isSuccess
	 * @return
	 */
	public List<UploadFile> getAllByIsSuccess(boolean isSuccess) {
		List<UploadFile> ret = null;
		QueryBuilder<UploadFile, ?> builder = dao.queryBuilder();
		try {
			if (isSuccess) {
				// statu is matched against the string "1", the same finished value
				// deleteAllByIsSuccess compares as a number.
				builder.where().in("statu", "1");
			} else {
				builder.where().notIn("statu", "1");
			}

			PreparedQuery<UploadFile> preparedQuery = builder.prepare();
			ret = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取文件夹FOLDERID中所有还没有上传成功的文件
	 * 
	 * @param FOLDERID
	 * @return
	 */
	public List<UploadFile> getAllNotSuccessByFolderId(int FOLDERID) {
		List<UploadFile> ret = null;
		QueryBuilder<UploadFile, ?> builder = dao.queryBuilder();
		try {
			// Unfinished uploads, limited to rows with this folderId.
			builder.where().notIn("statu", "1").and().eq("folderId", FOLDERID);
			PreparedQuery<UploadFile> preparedQuery = builder.prepare();
			ret = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取所有等待上传(状态UploadStatus.WAITING)的对象
	 * 
	 * @return 数据库中获取到的UploadFile列表，或者null 
	 */
	public List<UploadFile> getAllWaitingItem() {
		List<UploadFile> list = null;
		try {
			// Returns null rather than an empty list when the query throws.
			list = dao.queryForEq("statu", "0");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
