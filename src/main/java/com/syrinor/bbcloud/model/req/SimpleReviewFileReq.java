/*
 * Review variant of SimpleFileReq that keeps its version in VersionId and its name in FileName
 * instead of the inherited FileVersionId and Name.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.ZCYXFile;

public class SimpleReviewFileReq extends SimpleFileReq {
    public int VersionId;
    public String FileName;

    /**
     * A static method hides rather than overrides, so SimpleFileReq.fromZCYXFile still builds the
     * base type.
     */
    public static SimpleFileReq fromZCYXFile(ZCYXFile file) {
        return reviewFromZCYXFile(file);
    }

    public SimpleReviewFileReq(){}

    /**
     * Sets VersionId, so the inherited FileVersionId stays 0.
     */
    public SimpleReviewFileReq(int treeId, int fileId, int versionId) {
        this.TreeId = treeId;
        this.FileId = fileId;
        this.VersionId = versionId;
    }

    public static SimpleReviewFileReq reviewFromZCYXFile(ZCYXFile file) {
        return new SimpleReviewFileReq(file.TreeId, file.FileId, file.LatestVersionId);
    }

    @Override
    public ZCYXFile toZCYXFile() {
        ZCYXFile ret = new ZCYXFile();
        ret.TreeId = this.TreeId;
        ret.FileId = this.FileId;
        ret.LatestVersionId = this.VersionId;
        ret.Filename = this.FileName;

        ret.LastWriteTimeUtc = this.DateCreatedUtc;
        ret.ThumbnailUrl = this.ThumbnailUrl;
        ret.Length = this.Length;
        return ret;
    }
}
