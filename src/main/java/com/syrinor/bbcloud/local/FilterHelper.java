/*
 * Filters lists of folders and files in memory, returning new lists and leaving the input list
 * unchanged.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper <T> {
    /**
     * Keeps items whose name contains the given text, case-sensitive. With isRootFolder set, every
     * item is cast to RootFolder. Otherwise folders match on Name, and all other items are cast to
     * ZCYXFile and match on Filename.
     */
    public List<T> filterMainContentName(List<T> data, String name, boolean isRootFolder) {
        List<T> tempDatas = new ArrayList<T>();
        for (T item:data) {
            if (isRootFolder) {
                if (((RootFolder)item).Name.contains(name)) {
                    tempDatas.add(item);
                }
            } else {
                if (item instanceof ZCYXFolder) {
                    if (((ZCYXFolder)item).Name.contains(name)) {
                        tempDatas.add(item);
                    }
                } else {
                    if (((ZCYXFile)item).Filename.contains(name)) {
                        tempDatas.add(item);
                    }
                }
            }
        }
        return tempDatas;
    }

    /**
     * Keeps items that ZCYXLibUtil.isDelType rejects; every item must be a ZCYXFile, because it is
     * cast before the check.
     */
    public List<T> filterMainContentDel(List<T> datas) {
        List<T> newData = new ArrayList<>();
        for (T item:datas) {
            ZCYXFile file = (ZCYXFile) item;
            if (!ZCYXLibUtil.isDelType(item)) {
                newData.add(item);
            }
        }
        return newData;
    }
}
