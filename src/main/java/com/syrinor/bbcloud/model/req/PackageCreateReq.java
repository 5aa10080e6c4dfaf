/*
 * Package creation request carrying the name and files from the constructor plus recipients,
 * permissions, password, note and expiry.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.UserGroup;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.List;

public class PackageCreateReq {

    public PackageCreateReq(String name, List<ZCYXFile> fileList) {
        this.Name = name;
        this.Files = fileList;
    }

    public String Token;
    public String Name;
    /**
     * Users and Groups start as empty lists, so callers can add to them without creating one.
     */
    public List<Owner> Users = new ArrayList<>();
    public List<UserGroup> Groups = new ArrayList<>();
    /**
     * Sharing is on and Shard is 1 unless changed; Permissions stays null until set.
     */
    public boolean IsAllowShare = true;
    public int Shard = 1;
    public List<ZCYXFile> Files;
    public Permission Permissions;
    public String PassWord;
    public String Postscript;
    public String ExpireInDays;

    public static class Permission {
        public boolean AllowCopy;
        public boolean AllowWrite;
    }

}
