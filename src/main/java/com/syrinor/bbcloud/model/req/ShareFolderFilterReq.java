/*
 * Folder share filter built from one share contact and one folder, copying permission, owner and
 * hide flags, the filter id and both folder ids.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class ShareFolderFilterReq {


    public int RootFolderId;

    public Owner User;
    public int Permission;
    public boolean IsOwner;
    public Owner SharedBy;
    public int FolderId;
    public int RootFolderFilterId;
    public boolean Hide;

    /**
     * Defaults to true and is not set by the constructor.
     */
    public boolean Editable = true;

    public ShareFolderFilterReq(ShareContactor shareContactor, ZCYXFolder folder) {
        // The root folder id is taken from the folder's TreeId.
        this.RootFolderId = folder.TreeId;
        this.User = shareContactor.User;
        this.Permission = shareContactor.Permission;
        this.IsOwner = shareContactor.IsOwner;
        this.SharedBy = shareContactor.SharedBy;
        this.FolderId = folder.FolderId;
        this.Hide = shareContactor.Hide;
        this.RootFolderFilterId = shareContactor.RootFolderFilterId;
    }

}
