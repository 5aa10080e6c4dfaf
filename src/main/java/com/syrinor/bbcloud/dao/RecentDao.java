/*
 * Loads recently visited items by reading id lists from LatestVisiteUtil and fetching the matching
 * records from the daos. Type 3 ids are looked up as files. Type 1 ids are root folders and type 2
 * ids are ordinary folders, merged into one folder list with the root folders first.
 */
package com.syrinor.bbcloud.dao;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentDao{

    public List<ZCYXFile> getAllFile(){
        String[] ids = LatestVisiteUtil.getInstance().getIdsByType(3);
        // Returns null if the file query fails.
        List<ZCYXFile> ret = DaoFactory.getFileDao().getByIds(ids);
        return ret;
    }
    public List<ZCYXFolder> getAllFolder(){
        List<ZCYXFolder> ret = new ArrayList<>();
        String[] ids = LatestVisiteUtil.getInstance().getIdsByType(1);
        // Type 1 ids are looked up as root folders; type 2 ids, read next, are looked up as
        // ordinary folders.
        List<RootFolder> rootFolders =  DaoFactory.getRootFolderDao().getByIds(ids);
        ids = LatestVisiteUtil.getInstance().getIdsByType(2);
        List<ZCYXFolder> folders = DaoFactory.getFolderDao().getByIds(ids);
        if(rootFolders!=null){
            for (RootFolder subFolder : rootFolders) {
                // Root folders are converted so that both kinds fit one List<ZCYXFolder>; they
                // precede the ordinary folders in the result.
                ret.add(subFolder.trans2ZCYXFolder());
            }
        }
        if(folders!=null){
            // The folder objects are moved into the result and the source list is emptied; a
            // failed query just adds nothing.
            ret.addAll(folders);
            folders.clear();
        }
        if(rootFolders!=null){
            rootFolders.clear();
        }
        return ret;
    }
}
