/*
 * Returns a fixed two-item ShareMessage list built in code rather than read from storage; each
 * entry has hard-coded id, name, number and time fields.
 */
package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.model.ShareMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareUserMessageGenerator implements DataGenerator {
    @Override
    public Object onGenerate() {
        List<ShareMessage> shareUserList = new ArrayList<>();
        shareUserList.add(new ShareMessage(1, "歌神精选", 1, "2017/7/13 9:20"));
        shareUserList.add(new ShareMessage(2, "忘情水.mp3", 2, "2017/6/30 20:15"));
        return shareUserList;
    }
}
