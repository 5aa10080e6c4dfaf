/*
 * Folder share entry with a deletion flag for one user or group.
 */
package com.syrinor.bbcloud.model;

public class ShareFolderParamDel{
    public int RootFolderId;
    public Owner user;
    public int Permission;
    public boolean markedAsDeleted;
    public UserGroup Group;
}
