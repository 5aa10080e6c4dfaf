/*
 * Parameters for sharing a file link with users and groups under password and download policies.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class ShareFileParam {
    public String Token;
    public boolean DenyFileDownload;
    public int ShareLinkPolicy;
    public List<UserGroup> Groups;
    public List<Owner> Users;
    public int PasswordPolicy;
    public String Password;
    public String Message;
}
