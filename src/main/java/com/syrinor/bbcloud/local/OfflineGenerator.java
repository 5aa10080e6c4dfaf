/*
 * Supplies offline files whose parent folder id is 0, read through a new OfflineFileDao.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.OfflineFileDao;

public class OfflineGenerator implements DataGenerator {
    @Override
    public Object onGenerate() {
        return new OfflineFileDao().getOfflineByParentFolderId(0);
    }
}
