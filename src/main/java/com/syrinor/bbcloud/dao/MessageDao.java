/*
 * Stores and queries messages in tb_message, merging repeats of the same event into one row.
 * Messages of task types 1, 2 and 4 are matched by TreeId and FolderId, and other types by TaskId.
 * The size column acts as an unread count: a new message starts at 1, resetSize and
 * updateAll2Readed set it to 0, and getTotalSize sums it over all rows.
 */
package com.syrinor.bbcloud.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDao extends DaoInterface<ZCYXMessage> {
    public MessageDao() {
        super(ZCYXMessage.class);
    }

    public ZCYXMessage getByReviewId(int id){
        ZCYXMessage ret = null;
        try {
            // Looks up by the TaskId column; the first match is returned, or null.
            List<ZCYXMessage> files = dao.queryForEq("TaskId",id);
            if(files!=null && files.size()>0){
                ret = files.get(0);
                files.clear();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public boolean deleteByUnShare(ZCYXMessage msg){
        // Removes every message of the tree and folder named by msg.
        String  sql = "delete from tb_message where TreeId="+msg.TreeId+" and FolderId="+msg.FolderId;
        return executeSql(sql);
    }

    /**ids为空时按EventType删除,否则删除该TaskId下EventId不在ids中的消息
     * @param ids
     * @param type
     * @return
     */
    public boolean deleteByIdAndType(String ids,String type){
        String sql;
        String[] args;
        if(TextUtils.isEmpty(ids)){
            sql = "delete from tb_message where EventType=?";
            args = new String[]{type};
        }else {
            // Example: ids "5, 7" and type "2" give args ["5","7","2"] and the SQL "EventId not
            // in(?,?) and TaskId=?", with the last mark bound to type.
            String[] idArgs = ids.split(",");
            StringBuilder marks = new StringBuilder();
            args = new String[idArgs.length + 1];
            for (int i = 0; i < idArgs.length; i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = idArgs[i].trim();
            }
            args[idArgs.length] = type;
            sql = "delete from tb_message where EventId not in(" + marks + ")" + " and TaskId=?";
        }
        try {
            // True only when at least one row was deleted; a SQLException gives false.
            return dao.executeRaw(sql, args) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**根据TreeId和FolderId获取消息
     * @param msg
     * @return
     */
    public ZCYXMessage getByTreeIdAndFolderId(ZCYXMessage msg){
        ZCYXMessage ret = null;
        Map<String, String> args = new HashMap<>();
        // Both ids are matched as strings; the map is recast to the Object-valued form
        // queryForFieldValues takes.
        args.put("TreeId", msg.TreeId+"");
        args.put("FolderId", msg.FolderId+"");
        try {
            List<ZCYXMessage> files = dao.queryForFieldValues((Map<String, Object>) (Map) args);
            if (files != null && files.size() > 0) {
                ret = files.get(0);
                files.clear();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ZCYXMessage saveIfNotExist(ZCYXMessage message){
        ZCYXMessage _msg;
        // Task types 4, 1 and 2 are identified by their folder, other types by TaskId.
        if(message.TaskType == 4 || message.TaskType == 1 || message.TaskType == 2){
            _msg = getByTreeIdAndFolderId(message);
        }else{
            _msg = getByReviewId(message.TaskId);
        }
        if(_msg==null){
            // A new message starts with size 1, so it adds one to getTotalSize.
            message.size = 1;
            save(message);
        }else{
            // An existing row is refreshed from the incoming message and written back; that stored
            // row is returned, while null is returned after an insert.
            _msg.copy2Update(message);
            update(_msg);
        }
        return _msg;
    }

    public void resetSize(ZCYXMessage msg){
        msg.size = 0;
        update(msg);
    }

    public int getTotalSize(){
        int ret = 0;
        String sql = "select sum(size) from tb_message";
        try {
            // sum(size) yields one row; over an empty table its value is null, which arrives as an
            // empty or null string and is treated as 0.
            GenericRawResults<String[]> result = dao.queryRaw(sql);
            String[] resultColumn;
            if(result==null){
                resultColumn = null;
            }else {
                resultColumn = result.getFirstResult();
            }
            if(resultColumn==null){
                ret = 0;
            }else{
                if(TextUtils.isEmpty(resultColumn[0])){
                    ret = 0;
                }else {
                    // Example: rows with sizes 1, 0 and 1 give "2", parsed to 2; a SQLException
                    // leaves 0.
                    ret = Integer.parseInt(resultColumn[0]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**将所有的size都设置为0
     *
     */
    public void updateAll2Readed() {
        String sql = "update tb_message set size=0";
        executeSql(sql);
    }

    public List getAllOrderById() {
        List list =null;
        try {
            // Passing false to orderBy sorts descending, so the newest DateCreatedUtc comes first;
            // null on error.
            list =  dao.queryBuilder().orderBy("DateCreatedUtc",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
