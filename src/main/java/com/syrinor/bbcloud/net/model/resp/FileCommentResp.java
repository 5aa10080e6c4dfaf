/*
 * Response holder with two separate FileComment lists, Items and Comments.
 */
package com.syrinor.bbcloud.net.model.resp;

import com.syrinor.bbcloud.model.FileComment;

import java.util.List;

public class FileCommentResp {

    public List<FileComment> Items;
    public List<FileComment> Comments;
}
