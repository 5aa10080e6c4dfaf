/*
 * Holds a space together with edit and self flags in three public fields, with no behavior beyond
 * storing them.
 */
package com.syrinor.bbcloud.window.fileitem;

import com.syrinor.bbcloud.model.Space;

public class PopItemArgs{

    public Space mSpace;
    public boolean mCanEdit;
    public boolean mIsSelf;

    public PopItemArgs(Space space, boolean canEdit, boolean isSelf) {
        mSpace = space;
        mCanEdit = canEdit;
        mIsSelf = isSelf;
    }


}
