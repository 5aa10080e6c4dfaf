/*
 * List of notices; each Notice can turn itself into a ZCYXMessage so notices and messages can be
 * handled as one type.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.ZCYXMessage;

import java.util.List;

public class NoticeReq {


    public List<Notice> Items;

    public static class Notice {

        public int NoticeId;
        public String Title;
        public String Content;
        public String NoticeDateCreatedUtc;
        public String DateReceiveUtc;
        public String DateReadUtc;
        public boolean IsRead;


        /**
         * Maps NoticeId to TaskId and the notice title to Descrtion, and sets a fixed Title and
         * EventType "99". size becomes 1 for a read notice and 0 otherwise.
         */
        public ZCYXMessage tans2Message() {
            ZCYXMessage ret = new ZCYXMessage();
            ret.TaskId = this.NoticeId;
            ret.Title = "系统公告";
            ret.Descrtion = this.Title;
            ret.DateCreatedUtc = this.NoticeDateCreatedUtc;
            ret.size = this.IsRead ? 1 : 0;
            ret.EventType = "99";
            return ret;
        }
    }
}
