package com.syrinor.bbcloud.model;

/**
 * Share entry for a role change; the new role goes in the inherited changedRole.
 */
public class ShareFolderParamChangeRole extends ShareFolderParam {
}
