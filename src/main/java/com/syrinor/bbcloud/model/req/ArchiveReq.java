/*
 * Request to archive one file, holding its FileId and a remark, both set by the constructor.
 */
package com.syrinor.bbcloud.model.req;

public class ArchiveReq {

    public ArchiveReq(int fileId, String remark) {
        this.FileId = fileId;
        this.Remark = remark;
    }

    public String Remark;
    public int FileId;
}
