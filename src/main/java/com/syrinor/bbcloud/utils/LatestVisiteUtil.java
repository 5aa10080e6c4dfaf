/*
 * Keeps a most-recent-first history of visited items in one SpUtil string of "type_id," entries.
 * Type 1 marks a root-folder tree id, 2 a folder id and 3 a file id. save2Latest(int,int) trims
 * the history, removes any duplicate and prepends the entry, and getIdsByType reads back the ids
 * of one type. Saving a file also records its parent folder, reports the file through
 * RecentDataGenerator and broadcasts a refresh.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;

/**
 * 保存最新的浏览文件夹或文件
 * */
public class LatestVisiteUtil {
    private static LatestVisiteUtil instance;
    private static final String SP_KEY = "latest_visite_util";
    private final int MAX_SAVE_COUNT = 20;
    private final String VALUE_TYPE_SPITOR = "_";
    private final String VALUE_SPITOR = ",";

    private RecentDataGenerator mRecentDataGenerator;

    private LatestVisiteUtil(){

    }
    public static synchronized LatestVisiteUtil getInstance() {
        if (instance == null) {
            instance = new LatestVisiteUtil();
        }
        return instance;
    }

    /**
     * For example, id 12 with type 3 gives "3_12,".
     */
    private String getCombValue(int id, int type){

        return type + VALUE_TYPE_SPITOR + id + VALUE_SPITOR;
    }

    /**
     * Trims the same way as LatestSaver: above MAX_SAVE_COUNT entries the last one is cut. The
     * stored string therefore settles at 21 entries once the new entry is prepended.
     */
    private String checkIsOutOfSize(){
        String value = SpUtil.readString(SP_KEY,"");
        String [] ids = value.split(VALUE_SPITOR);
        if (ids != null && ids.length > MAX_SAVE_COUNT) {
            value = value.substring(0, value.lastIndexOf(VALUE_SPITOR));
            value = value.substring(0, value.lastIndexOf(VALUE_SPITOR) + 1);
        }
        return value;
    }

    /**
     * Removes every exact "type_id," occurrence. The trailing comma keeps "3_1," from matching
     * "3_12,".
     */
    private String checkIsContain(String value, int id, int type){
        if (!TextUtils.isEmpty(value)) {
            String idTypeValue = getCombValue(id, type);
            if (value.contains(idTypeValue)) {
                value = value.replaceAll(idTypeValue, "");
            }
        }
        return value;
    }

    public void save2Latest(int id, int type) {
        String value = checkIsOutOfSize();
        value = checkIsContain(value, id, type);
        value = getCombValue(id, type) + value;

        SpUtil.saveString(SP_KEY, value);
    }

    public String[] getLatestIdTypes() {
        return SpUtil.readString(SP_KEY,"").split(VALUE_SPITOR);
    }

    /**
     * For example, stored "3_12,2_5,1_7," with type 2 collects "2_5,", strips the prefix to "5"
     * and returns {"5"}. With no match it returns {""}, a single empty string.
     */
    public String[] getIdsByType(int type) {
        String[] idTypes = getLatestIdTypes();
        String newIds = "";
        if (idTypes != null) {
            for (String id : idTypes) {
                if (id != null && id.startsWith(type + VALUE_TYPE_SPITOR)) {
                    newIds += id + VALUE_SPITOR;
                }
            }
            newIds = newIds.replaceAll(type + VALUE_TYPE_SPITOR, "");
            if (newIds.endsWith(VALUE_SPITOR)) {
                newIds = newIds.substring(0, newIds.lastIndexOf(VALUE_SPITOR));
            }
        }
        return newIds.split(VALUE_SPITOR);
    }
    /**
     * Records the file as type 3 and a non-zero parent as type 1 or 2. It then hands a RecentFile
     * to the shared generator, calls onReq, and broadcasts refresh reason 5, mode 2 on
     * MainFileController's action.
     */
    public void save2Latest(ZCYXFile item) {
        // 记录id
        LatestVisiteUtil.getInstance().save2Latest(item.FileId, 3);

        // 记录父Folder
        if(item.parentFolderId != 0){
            LatestVisiteUtil.getInstance().save2Latest(item.parentFolderId, item.isParentRootFolder ? 1 : 2);
        }
        // 在最近文件中保存
        RecentDataGenerator generator = getRecentDataGenerator();
        generator.setRecentFile(new RecentFile(item.TreeId, item.FileId, item.LatestVersionId, item.Filename));
        generator.onReq();

        NotifyUtils.notifyRefreh("com.syrinor.bbcloud.controller.MainFileController", 5, 2, null);

    }
    public void save2Latest(ZCYXFolder folder) {
        LatestVisiteUtil.getInstance().save2Latest(folder.isTransFromRootFolder ? folder.TreeId : folder.FolderId, folder.isTransFromRootFolder ? 1 : 2);
    }
    /**
     * Creates one generator on first use and reuses it for every later file.
     */
    private RecentDataGenerator getRecentDataGenerator() {
        if(mRecentDataGenerator == null){
            mRecentDataGenerator = new RecentDataGenerator();
        }
        return mRecentDataGenerator ;
    }
}
