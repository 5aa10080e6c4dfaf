/*
 * Supplies all messages, ordered by id, from a new MessageDao.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.MessageDao;

public class ShareUserGenerator implements DataGenerator {
    @Override
    public Object onGenerate() {
        MessageDao dao = new MessageDao();
        return dao.getAllOrderById();
    }
}
