/*
 * Folder link request that adds ExpireInDays to the FolderLinkGenReq fields.
 */
package com.syrinor.bbcloud.model.req;

public class FolderLinkExpireGenReq extends FolderLinkGenReq {

    public int ExpireInDays;
}
