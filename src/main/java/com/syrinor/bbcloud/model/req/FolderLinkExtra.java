/*
 * Extra settings for a folder link: password, message, expiry days, download denial and write
 * permission.
 */
package com.syrinor.bbcloud.model.req;

import java.io.Serializable;

public class FolderLinkExtra implements Serializable {

    public FolderLinkExtra(String Password, String Message, int ExpireInDays, boolean DenyFileDownload, boolean AllowWrite) {
        this.DenyFileDownload = DenyFileDownload;
        this.AllowWrite = AllowWrite;
        this.ExpireInDays = ExpireInDays;
        this.Password = Password;
        this.Message = Message;
    }

    /**
     * Leaves both flags false, ExpireInDays 0 and the strings null.
     */
    public FolderLinkExtra() {

    }

    public boolean DenyFileDownload;
    public boolean AllowWrite;
    public int ExpireInDays;

    public String Password;
    public String Message;
}
