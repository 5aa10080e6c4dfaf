/*
 * Holds a single download URL for an avatar.
 */
package com.syrinor.bbcloud.model.req;

public class AvatarReq {
    public String DownloadUrl;
}
