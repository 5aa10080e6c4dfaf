/*
 * Reads and writes folder records in tb_folder, mirroring the file dao, with FolderId as the
 * lookup key and Status=4 as the soft-delete mark. Single lookups return the first match or null,
 * and a SQLException is only printed. The offline listing reads raw columns into ZCYXFolder
 * through parseFromStringArray. Deleting a folder through delete(id, fileId) first removes the
 * tb_file rows whose parentFolderId matches, then removes the folder row by its local id.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderDao extends DaoInterface<ZCYXFolder> implements SyncResetImpl{

    /**
     * Column order of the raw select in getAllSyncByParentId; each row is parsed positionally by
     * parseFromStringArray, so the two must stay in step.
     */
    private static final String columns = "VirtualPath,Type,Owner_id,NameTrunc,Name,IsTree,IsSharable,IsMine,Permission,Shared,"+
            "Internal,FolderId,path,Filename,Hash,LastWriteTimeUtc,parentPath,Length,serverTime,SyncStatus,TreeId,_id,canSyncOnly,"+
            "isParentRootFolder,isSynchronized,Status,parentFolderId,LatestVersionId,FileId,Shortcut,Spaceid,Spacename";

    public FolderDao() {
        super(ZCYXFolder.class);
    }
    public FolderDao(Context context) {
        super(context, ZCYXFolder.class);
    }

    /**获取根据FolderId获取本地的文件夹
     * @param FolderId
     * @return 本地文件夹,如果不存在返回null
     */
    public ZCYXFolder getByFolderId(@NonNull int FolderId){
        ZCYXFolder ret = null;
        try {
            // Matches on the server FolderId; only the first row is used, and the list is cleared
            // after reading it.
            List<ZCYXFolder> files = dao.queryForEq("FolderId",FolderId);
            if(files!=null && files.size()>0){
                ret = files.get(0);
                files.clear();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ZCYXFolder getWait2SyncByFolderId(@NonNull int FolderId){
        ZCYXFolder ret = null;
        try {
            Map<String,Object> args = new HashMap<>();
            args.put("FolderId",FolderId);
            // FolderId is bound as a query argument; any SQLException gives null.
            List<ZCYXFolder> files = dao.queryForFieldValuesArgs(args);
            if(files!=null && files.size()>0){
                ret = files.get(0);
                files.clear();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean saveIfNoExist(@NonNull ZCYXFolder folder){
        boolean ret = false;
        // Upsert keyed on FolderId: an existing row is merged and updated while keeping its local
        // _id, otherwise the folder is inserted.
        ZCYXFolder existFile = getByFolderId(folder.FolderId);
        if(existFile!=null){
            existFile.copy(folder);
            update(existFile);
            // The merged result and local key are copied back so the caller's object reflects the
            // stored row.
            folder.copy(existFile);
            folder._id = existFile._id;
        }else{
            save(folder);
        }
        return ret;
    }

    /**
     * 获取所有要同步的文件夹
     * @param parentId
     * @return
     */
    public List<ZCYXFolder> getAllSyncByParentId(int parentId){
        List<ZCYXFolder> ret = null;
        List<String[]> resultColumns = null;
        String sql;
        // parentId 0 lists every folder with canSyncOnly=1; any other value lists the children of
        // that folder with no canSyncOnly or SyncStatus check. Both skip Status=4, the mark set by
        // mark2DelByFolderIdAndTreeId.
        if(parentId==0){
            sql = "select "+columns+" from tb_folder where canSyncOnly=1 and Status!=4";
        }else{
            sql = "select "+columns+" from tb_folder where parentFolderId="+parentId+" and Status!=4";
        }
        try {
            resultColumns = dao.queryRaw(sql).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // null on query failure; otherwise a list, possibly empty.
        if(resultColumns!=null){
            ret = new ArrayList<>();
            for (String[] item : resultColumns) {
                ZCYXFolder file = new ZCYXFolder();
                file.parseFromStringArray(item);
                ret.add(file);
            }
        }
        return ret;
    }

    /**根据本地数据库 判断文件夹细节是否已经存在(并且同步)
     * @param FolderId
     * @return 已经存在并且同步了 true,其他就是false
     */
    public boolean isExistWithSyncedById(int FolderId) {
        boolean ret;
        QueryBuilder<ZCYXFolder, ?> builder =  dao.queryBuilder();
        try {
            // Makes the built query a count query, which countOf below runs.
            builder.setCountOf(true);
            // Both conditions must hold: the folder exists and isSynchronized is true.
            builder.where().eq("FolderId",FolderId).and().eq("isSynchronized",true);
            PreparedQuery<ZCYXFolder> preparedQuery =  builder.prepare();
            if(dao.countOf(preparedQuery)>0){
                ret=true;
            }else{
                ret=false;
            }
        } catch (SQLException e) {
            ret=false;
            e.printStackTrace();
        }
        return ret;
    }

    public List<ZCYXFolder> getByIds(String ids[]){
        List ret = null;
        QueryBuilder<ZCYXFolder, ?> builder =  dao.queryBuilder();
        try {
            // ids are strings matched against FolderId; null on failure.
            builder.where().in("FolderId",ids);
            PreparedQuery<ZCYXFolder> preparedQuery =  builder.prepare();
            ret = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean cancelCanOfflineOnly(int folderId) {
        boolean ret;
        try {
            // Type 2 sync-info rows belong to folders (the file dao deletes type 3); the result
            // depends only on whether the tb_folder update touched a row.
            dao.executeRawNoArgs("delete from tb_syncinfo where FolderId=" + folderId + " and type=2");
            if (dao.executeRawNoArgs("update tb_folder set canSyncOnly=0,isSynchronized=0,SyncStatus=-1 where FolderId=" + folderId)>0) {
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

    public boolean delete(int id,int fileId) {
        // Here fileId is the folder's FolderId, used to remove its direct child files, while id is
        // the local key passed to super.delete; the two steps are not in one transaction.
        executeSql("delete from tb_file where parentFolderId="+fileId);
        LogUtil.d("delete from tb_file where parentFolderId="+fileId);
        return super.delete(id);
    }

    public List getByParentFolderId(int parentFolderId){
        List list =null;
        try {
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
            // Values go in as strings and the map is recast to fit queryForFieldValues; both
            // conditions are ANDed.
            params.put("Status",status+"");
            list =  dao.queryForFieldValues((Map<String, Object>) (Map) params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean delByFolderIdAndTreeId(int folderId,int treeId){
        // Permanent delete, requiring both FolderId and TreeId to match.
        String sql = "delete from tb_folder where FolderId="+folderId+" and TreeId="+treeId;
        return executeSql(sql);
    }

    public boolean mark2DelByFolderIdAndTreeId(int folderId,int treeId){
        // Soft delete: Status=4 hides the folder from getAllSyncByParentId without removing it.
        String sql = "update tb_folder set Status=4 where FolderId="+folderId+" and TreeId="+treeId;
        return executeSql(sql);
    }


    @Override
    public ZCYXFolder resetSyncStatus(int folderId) {
        // A missing folder has nothing to reset; null is returned.
        ZCYXFolder folder = getByFolderId(folderId);
        if (folder == null) {
            return null;
        }
        // Clears the same sync state that cancelCanOfflineOnly clears in SQL, but leaves
        // tb_syncinfo untouched.
        folder.SyncStatus = -1;
        folder.isSynchronized = false;
        folder.canSyncOnly = false;
        update(folder);
        return folder;
    }

}
