/*
 * One folder share entry: the user, permission, owner flag and IP policy.
 */
package com.syrinor.bbcloud.model;

public class ShareFolder {
    public Owner User;
    public int Permission;
    public boolean IsOwner;
    public int IpRestrictionPolicy;
}
