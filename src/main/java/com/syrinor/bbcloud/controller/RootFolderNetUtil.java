/*
 * Supplies the root-folder request and the step that writes fetched root folders into the local
 * database for one space. getReqBag builds a RawPostReqBag carrying a SessionKeyParser header, and
 * getReqUrl picks its URL from the space's archive state and id. The handler from getNet2DbHandler
 * tags each folder with the space, saves it and reports a sync id map for it to the optional
 * IDMapAspect. It then deletes stored root folders of that space that are missing from the
 * response, and sends a sync broadcast when the delete succeeds.
 */
package com.syrinor.bbcloud.controller;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.NetToDBHandler;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.sync.IDMapAspect;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.StringUtils;
import com.syrinor.bbcloud.utils.Utils;

import java.util.List;

public class RootFolderNetUtil {
    private IDMapAspect mAspect;
    private NetToDBHandler<List<RootFolder>> mNet2DbHandler;
    private String TAG;

    public RootFolderNetUtil(String tag, IDMapAspect aspect) {
        TAG = tag;
        mAspect = aspect;
    }

    /**
     * Built once and cached: the space captured on the first call is used by every later call,
     * whatever space is passed then.
     */
    public NetToDBHandler<List<RootFolder>> getNet2DbHandler(final Space space) {
        if (mNet2DbHandler == null) {
            mNet2DbHandler = new NetToDBHandler<List<RootFolder>>() {
                @Override
                public List<RootFolder> onHandler(List<RootFolder> t) {
                    String folderIds = "";
                    if (mAspect != null) {
                        // The aspect is told to start before the loop, so the map it accumulates
                        // covers exactly this response.
                        mAspect.onStart();
                    }
                    for (RootFolder folder : t) {
                        // Folders are stamped with the space id and name before saving, and the
                        // same objects are returned to the caller.
                        folder.Spaceid = space.SpaceId;
                        folder.SpaceName = space.Name;
                        DaoFactory.getRootFolderDao().saveIfNoExist(folder);
                        if (mAspect != null) {
                            mAspect.onProcess(Utils.getSyncIdMap(folder.Id, 1));
                        }
                        // For ids 5 and 9 this builds "5,9,", which is passed through
                        // removeLastComma before it goes into the IN list.
                        folderIds+=folder.Id+",";
                    }
                    // Drop local root folders of this space that the server no longer returns
                    String folderSql = "delete from tb_rootfolder where Id not in("+StringUtils.removeLastComma(folderIds)+") and Spaceid=" + space.SpaceId;
                    boolean ret = DaoFactory.getRootFolderDao().executeSql(folderSql);
                    // Listeners are notified of the sync only when executeSql returns true.
                    if (ret) {
                        NotifyUtils.sendSyncBroadcast(AppContext.getInstance(), 0, 1, 3);
                    }
                    return t;
                }
            };
        }
        return mNet2DbHandler;
    }

    /**
     * folder is not read, so the request depends only on space; the request is tagged with the TAG
     * given at construction.
     */
    public ReqBag getReqBag(ZCYXFolder folder, Space space) {
        String url = getReqUrl(space);
        ReqBag rBag = new RawPostReqBag(url, null, new TypeToken<List<RootFolder>>() {
        }.getType(), 0).addHeader(new SessionKeyParser());
        rBag.addTag(TAG);
        return rBag;
    }

    private String getReqUrl(Space space) {
        String url = "";
        // Archive is checked first, so an archived space with id 0 still gets the Archive URL. A
        // space with id 12 that is not archived gives /api/RootFolder/Space/12, and a null space
        // or id 0 gives /api/RootFolder/List.
        if (space != null && space.isArchived()) {
            url = "/api/RootFolder/Archive/{spaceId}".replace("{spaceId}", new StringBuilder().append(space.SpaceId).toString());
        } else {
            if (space == null || space.SpaceId == 0)
                url = "/api/RootFolder/List";
            else
                url = "/api/RootFolder/Space/{spaceId}".replace("{spaceId}", new StringBuilder().append(space.SpaceId).toString());
        }
        return url;
    }
}
