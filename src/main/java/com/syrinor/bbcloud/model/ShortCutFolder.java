/*
 * Folder shortcut built on ZCYXFolder; Gson fills Space_2 from the JSON member named Space.
 */
package com.syrinor.bbcloud.model;

import com.google.gson.annotations.SerializedName;

public class ShortCutFolder extends ZCYXFolder {
    @SerializedName("Space")
    public Space Space_2;

    public boolean ParentShared;

    /**
     * A missing space becomes the init placeholder with id -1. For a positive id, the name is
     * replaced by the inherited SpaceName; otherwise the space is left as is.
     */
    public void reBuildSpace() {
        if (null == Space_2) Space_2 = Space.getInitSpaceInstance();

        else if (Space_2.SpaceId > 0)
            Space_2.Name = SpaceName;
    }

    public Space getSpace() {
        reBuildSpace();
        return Space_2;
    }

    /**
     * Returns the linked RootFolder when its Id and RootFolderId equal this TreeId and FolderId,
     * else this folder.
     */
    public Object getFolder() {
        boolean hasRelatedShortcutRoot = RootFolder != null
                && TreeId == RootFolder.Id && FolderId == RootFolder.RootFolderId;

        return hasRelatedShortcutRoot ? RootFolder : this;
    }
}
