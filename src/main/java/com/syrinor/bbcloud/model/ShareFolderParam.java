/*
 * Folder share request for one user or group, with permission, IP policy, security level, note,
 * deletion flag and role change value.
 */
package com.syrinor.bbcloud.model;

public class ShareFolderParam {
    public int RootFolderId;
    public Owner User;
    public int Permission;
    public int IpRestrictionPolicy;
    public int SecurityLevelId;
    public String InviteNote;
    public boolean markedAsDeleted;
    public int changedRole;
    public UserGroup Group;
}
