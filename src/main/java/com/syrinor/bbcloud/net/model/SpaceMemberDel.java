/*
 * Space member request with one added boolean field, markedAsDeleted.
 */
package com.syrinor.bbcloud.net.model;

public class SpaceMemberDel extends SpaceMemberReq {

    public boolean markedAsDeleted;

}
