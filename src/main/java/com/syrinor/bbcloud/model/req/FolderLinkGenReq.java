/*
 * Folder link request naming the folder, its owner, the write flag and a landing URL, on top of
 * ShareFileParam.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareFileParam;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class FolderLinkGenReq extends ShareFileParam {

    public ZCYXFolder Folder;
    public boolean AllowWrite;
    public Owner Owner;
    public String LandingUrl;
}
