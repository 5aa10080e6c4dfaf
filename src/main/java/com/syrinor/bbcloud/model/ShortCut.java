/*
 * Shortcut entry that points at a tree and a folder by id.
 */
package com.syrinor.bbcloud.model;

public class ShortCut {


    public String Name;

    public String DateCreatedUtc;
    public int TreeId;
    public int FolderId;
    public int Status;


    public ShortCut() {
    }

    /**
     * DateCreatedUtc stays null and Status stays 0.
     */
    public ShortCut(int treeId, int folderId, String name) {
        TreeId = treeId;
        FolderId = folderId;
        Name = name;
    }
}
