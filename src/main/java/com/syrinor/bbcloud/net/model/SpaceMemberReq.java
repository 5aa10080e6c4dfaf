/*
 * Public-field holder of a space id, permission, user and group.
 */
package com.syrinor.bbcloud.net.model;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.UserGroup;

public class SpaceMemberReq {
    public int SpaceId;

    public int Permission;

    public Owner user;

    public UserGroup Group;

}
