/*
 * Identifies a package item by token and shard, together with an owner, all set by the
 * constructor.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;

public class PackageItemReq {

    public PackageItemReq(String token, int shard, Owner owner) {
        this.Token = token;
        this.Shard = shard;
        this.Owner = owner;
    }

    public String Token;
    public int Shard;
    public Owner Owner;
}
