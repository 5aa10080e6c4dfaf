/*
 * Supplies every recent file from a newly created RecentDao.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.RecentDao;

public class RecentGenerator implements DataGenerator {

    @Override
    public Object onGenerate() {
        RecentDao dao = new RecentDao();
        return dao.getAllFile();
    }
}
