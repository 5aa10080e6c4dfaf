/*
 * Supplies all stored ZCYXMessage records from the message DAO, ordered by id.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.util.List;

public class MessageGenerator implements DataGenerator {
    @Override
    public Object onGenerate() {
        List<ZCYXMessage> messages = DaoFactory.getMessageDao().getAllOrderById();
        return messages;
    }
}
