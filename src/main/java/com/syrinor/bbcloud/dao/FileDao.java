/*
 * Reads and writes file records in the tb_file table for the sync and offline features, on top of
 * the inherited dao, save, update and executeSql helpers. Lookups go by FileId and return the
 * first match, or null when nothing matches or a SQLException is caught. Offline listings combine
 * a raw column query with ZCYXFile.parseFromStringArray. Rows can be removed at once with
 * delByFileIdAndTreeId, or hidden by setting Status=3 with mark2DelByFileIdAndTreeId, which the
 * sync listing filters out. Sync flags are cleared through raw SQL in cancelCanOfflineOnly and
 * through the model object in resetSyncStatus.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDao extends DaoInterface<ZCYXFile> implements SyncResetImpl{
    /**
     * Column list for the raw select in getAllSyncByParentId; each result row arrives as a
     * String[] in exactly this order and is handed to parseFromStringArray.
     */
    String columns = "path,Filename,Hash,LastWriteTimeUtc,parentPath,Length,serverTime,SyncStatus,TreeId,_id,canSyncOnly,isParentRootFolder,isSynchronized,Status,parentFolderId,LatestVersionId,FileId,ThumbnailUrl,lastCheckTime,localFileTime,hasChange,Spaceid,Spacename,IsLink,IsConverted";

    public FileDao() {
        super(ZCYXFile.class);
    }
    public FileDao(Context context) {
        super(context,ZCYXFile.class);
    }

    /**根据FileId判断本地是否存在该文件
     * @param FileId
     * @return 存在返回true,否则返回false
     */
    public boolean isExist(int FileId){
        boolean ret;
        QueryBuilder<ZCYXFile, ?> builder =  dao.queryBuilder();
        try {
            // The match is on FileId, the server-side id, not on the local _id key.
            builder.where().eq("FileId",FileId);
            PreparedQuery<ZCYXFile> preparedQuery =  builder.prepare();
            if(dao.countOf(preparedQuery)>0){
                ret=true;
            }else{
                ret=false;
            }
        } catch (SQLException e) {
            // A failed query is reported as "not present" rather than rethrown.
            ret=false;
            e.printStackTrace();
        }
        return ret;
    }
    public ZCYXFile getByFileId(@NonNull int FileId){
        ZCYXFile ret = null;
        try {
            // Only the first row is used if several share a FileId; the list is then cleared, but
            // the returned object stays valid.
            List<ZCYXFile> files = dao.queryForEq("FileId",FileId);
            if(files!=null && files.size()>0){
                ret = files.get(0);
                files.clear();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ZCYXFile getWait2SyncByFolderId(@NonNull int FileId){
        ZCYXFile ret = null;
        List<ZCYXFile> files = null;
        Map<String,Object> args = new HashMap<>();
        args.put("FileId",FileId);
        try {
            // queryForFieldValuesArgs binds FileId as a query argument instead of placing it in
            // the SQL text; a SQLException leaves files null and the method returns null.
            files = dao.queryForFieldValuesArgs(args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(files!=null && files.size()>0){
            ret = files.get(0);
            files.clear();
        }
        return ret;
    }

    public boolean saveIfNoExist(@NonNull ZCYXFile file){
       boolean ret;
        // Upsert keyed on FileId: if a row exists it is merged and updated, otherwise the object
        // is inserted.
        ZCYXFile existFile = getByFileId(file.FileId);
        if(existFile!=null){
            // The incoming data is merged into the stored row so its local _id is kept; the merged
            // state is then copied back so the caller's object matches what was written.
            existFile.copy(file);
            ret = update(existFile);
            file.copy(existFile);
            // With the local key copied, a later update(file) by the caller targets the same row.
            file._id = existFile._id;
        }else{
            save(file);
            // Success on insert is judged by save having filled in a positive _id.
            if(file._id>0){
                ret = true;
            }else{
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 获取所有需要同步的文件
     * @param parentId
     * @return
     */
    public List<ZCYXFile> getAllSyncByParentId(int parentId){
        List<ZCYXFile> ret = null;
        List<String[]> resultColumns = null;
        String sql;
        // parentId 0 selects every file marked canSyncOnly=1, whatever its folder; any other value
        // selects the children of that folder. Both branches skip Status=3, the value set by
        // mark2DelByFileIdAndTreeId.
        if(parentId==0){
            sql = "select "+columns+" from tb_file where SyncStatus in (-1,0,1) and canSyncOnly=1 and Status!=3";
        }else{
            sql = "select "+columns+" from tb_file where SyncStatus in (-1,0,1) and parentFolderId="+parentId+" and Status!=3";
        }
        try {
            resultColumns = dao.queryRaw(sql).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // When the query fails, null is returned rather than an empty list.
        if(resultColumns!=null){
            ret = new ArrayList<>();
            for (String[] item : resultColumns) {
                ZCYXFile file = new ZCYXFile();
                file.parseFromStringArray(item);
                ret.add(file);
            }
        }
        return ret;
    }

    public List<ZCYXFile> getByIds(String ids[]){
        List ret = null;
        QueryBuilder<ZCYXFile, ?> builder =  dao.queryBuilder();
        try {
            // ids are compared as strings against FileId; the ids of a failed query give null.
            builder.where().in("FileId",ids);
            PreparedQuery<ZCYXFile> preparedQuery =  builder.prepare();
            ret = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean cancelCanOfflineOnly(int fileId) {
        boolean ret;
        try {
            // Removes the tb_syncinfo rows of type 3 for this id before the flags are cleared; the
            // two statements run separately, and only the update count decides the result.
            dao.executeRawNoArgs("delete from tb_syncinfo where FolderId=" + fileId + " and type=3");
            // Returns true when at least one tb_file row had its canSyncOnly and isSynchronized
            // cleared and SyncStatus set to -1.
            if (dao.executeRawNoArgs("update tb_file set canSyncOnly=0,isSynchronized=0,SyncStatus=-1 where FileId=" + fileId)>0) {
                ret = true;
            }else {
                ret = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            ret=false;
        }
        return ret;
    }


    public List getByParentFolderId(int parentFolderId){
        List list =null;
        try {
            // The id is passed as a string value for the equality match.
            list =  dao.queryForEq("parentFolderId",parentFolderId+"");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List getByParentFolderId(int parentFolderId,int status){
        List list =null;
        try {
            Map<String,String> params = new HashMap<>();
            params.put("parentFolderId",parentFolderId+"");
            params.put("Status",status+"");
            // Both values are stored as strings, so the map is recast to Map<String,Object> to fit
            // queryForFieldValues; the two conditions are ANDed.
            list =  dao.queryForFieldValues((Map<String, Object>) (Map) params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List getAllSyncingFile(){
        List list =null;
        try {
            // Returns every row whose SyncStatus is 0, or null on error.
            list =  dao.queryForEq("SyncStatus",0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List getAllSyncedFileByParentFolderId(int parentFolderId){
        List list =null;
        try {
            Map<String,Object> params =new HashMap<>();
            params.put("isSynchronized",true);
            params.put("parentFolderId",parentFolderId);
            params.put("Status",1);
            // The three equalities are ANDed: synchronized, under the given folder, and Status 1.
            list =  dao.queryForFieldValues(params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**更新和删除文件
     * @param newServerFiles
     * @param deletedFiles
     * @return
     */
    public boolean updateItemByServerCompare(List<ZCYXFile> newServerFiles,List<ZCYXFile> deletedFiles){
        // The insert and the delete run with autocommit off, so both are committed together. On
        // failure the transaction is rolled back before the connection is released.
        ConnectionSource connectionSource = dao.getConnectionSource();
        DatabaseConnection connection = null;
        boolean ret;
        try {
            connection = connectionSource.getReadWriteConnection();
            connection.setAutoCommit(false);
            // All new server rows are inserted before the removed ones are deleted; both happen
            // inside the same uncommitted transaction.
            dao.create(newServerFiles);
            dao.delete(deletedFiles);
            connection.commit(null);
            ret = true;
        } catch (SQLException e) {
            ret = false;
            if(connection!=null){
                try {
                    connection.rollback(null);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }finally {
            if(connection!=null){
                try {
                    connectionSource.releaseConnection(connection);
                } catch (SQLException e) {
                }
            }
        }
        return ret;
    }

    public boolean markHasChangeFromNet(String ids) {
        // Example: ids "12, 15" gives args ["12","15"] and the clause "FileId in (?,?)"; the ids
        // are bound as parameters, and only files with canSyncOnly=1 are flagged.
        String[] args = splitIds(ids);
        String sql = "update tb_file set hasChange=1 where canSyncOnly=1 and FileId in (" + placeholders(args.length) + ")";
        try {
            // True only if at least one row was flagged.
            return dao.executeRaw(sql, args) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits a comma-separated id list and trims each part; null gives an empty array.
     */
    private static String[] splitIds(String ids) {
        if (ids == null) {
            return new String[0];
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds count comma-separated "?" marks, e.g. 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public boolean delByFileIdAndTreeId(int fileId,int treeId){
        // Removes the row permanently; both FileId and TreeId must match.
        String sql = "delete from tb_file where FileId="+fileId+" and TreeId="+treeId;
        return executeSql(sql);
    }

    public boolean mark2DelByFileIdAndTreeId(int fileId,int treeId){
        // A soft delete: Status=3 keeps the row but hides it from getAllSyncByParentId.
        String sql = "update tb_file set Status=3 where FileId="+fileId+" and TreeId="+treeId;
        return executeSql(sql);
    }

    @Override
    public ZCYXFile resetSyncStatus(int folderId) {
        // If there is no row with this id, there is nothing to reset; null is returned.
        ZCYXFile file = getByFileId(folderId);
        if (file == null) {
            return null;
        }
        // Sets SyncStatus to -1 and clears both sync flags, the same values cancelCanOfflineOnly
        // writes in SQL, but here through the model and update(); the update result is not
        // checked.
        file.SyncStatus = -1;
        file.isSynchronized = false;
        file.canSyncOnly = false;
        update(file);
        return file;
    }
}
