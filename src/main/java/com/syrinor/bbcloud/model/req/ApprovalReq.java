/*
 * Approval item with creator, workflow type and attached files. Its date is parsed from
 * DateCreatedUtc the first time getDate is called and is kept after that.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.UTCTimeModel;
import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApprovalReq extends UTCTimeModel implements Serializable {

    public String DateCreatedUtc;
    public int CreatorId;
    public String WorkFlowId;
    public String Content;
    public String Id;
    public String Title;

    public WorkFlowType WorkFlow;
    public Owner Creator;
    public List<SimpleFileReq> Attachments;


    @Override
    public void perfomConvert() {
        // When parsing yields null, the next getDate call parses again.
        if (dateConverted == null) {
            dateConverted = Utils.UTC2Date(DateCreatedUtc);
        }
    }

    public Date getDate() {
        if (dateConverted == null) {
            perfomConvert();
        }
        return dateConverted;
    }

}
