/*
 * Minimal file reference (tree, file and version ids plus display fields) that converts to and
 * from ZCYXFile.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.ZCYXFile;

import java.io.Serializable;

public class SimpleFileReq implements Serializable {
    public int TreeId;
    public int FileId;
    public int FileVersionId;

    public int Length;
    public String Name;
    public String ThumbnailUrl;
    public String DateCreatedUtc;

    public SimpleFileReq() {
    }

    public SimpleFileReq(int treeId, int fileId, int versionId) {
        this.TreeId = treeId;
        this.FileId = fileId;
        this.FileVersionId = versionId;
    }

    public static SimpleFileReq fromZCYXFile(ZCYXFile file) {
        // Copies only the three ids, using LatestVersionId as the version; name, size, thumbnail
        // and date stay unset.
        return new SimpleFileReq(file.TreeId, file.FileId, file.LatestVersionId);
    }

    /**
     * Writes DateCreatedUtc into LastWriteTimeUtc and FileVersionId into LatestVersionId; the int
     * Length widens to the file's length.
     */
    public ZCYXFile toZCYXFile() {
        ZCYXFile ret = new ZCYXFile();
        ret.TreeId = this.TreeId;
        ret.FileId = this.FileId;
        ret.LatestVersionId = this.FileVersionId;
        ret.Filename = this.Name;

        ret.LastWriteTimeUtc = this.DateCreatedUtc;
        ret.ThumbnailUrl = this.ThumbnailUrl;
        ret.Length = this.Length;
        return ret;
    }

}
