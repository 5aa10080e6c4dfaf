/*
 * Comment on a package, naming the package id and text; Shard defaults to 1.
 */
package com.syrinor.bbcloud.model.req;

public class PackageCommentReq {

    public int Shard = 1;
    public int PackageFileId;
    public String Content;

    public PackageCommentReq(int packageId, String content) {
        this.PackageFileId = packageId;
        this.Content = content;
    }
}
