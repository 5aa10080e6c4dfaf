package com.syrinor.bbcloud.model;

/**
 * Hides the parent's changedRole field, so the two fields are separate.
 */
public class ShareFolderParamChangeRole extends ShareFolderParam {

    public int changedRole;
}
