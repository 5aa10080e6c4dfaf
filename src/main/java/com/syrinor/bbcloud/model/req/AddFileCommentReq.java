/*
 * Request body for a file comment, holding its text and the ToId target, both set by the
 * constructor.
 */
package com.syrinor.bbcloud.model.req;

public class AddFileCommentReq {
    public AddFileCommentReq(String content, int ToId) {
        this.Content = content;
        this.ToId = ToId;
    }

    public String Content;
    public int ToId;
}
