/*
 * Adds a link expiration policy and a day count to the share file parameters.
 */
package com.syrinor.bbcloud.model;

public class ShareFileExpireParam extends ShareFileParam {

    public int LinkExpirationPolicy;
    public int ExpireInDays;
}
