/*
 * Reply to a review comment, holding text, target ToId and ReviewId, all set by the constructor.
 */
package com.syrinor.bbcloud.model.req;

public class CommentReplyReq {


    public CommentReplyReq(String content, int toId, int reviewId) {
        this.Content = content;
        this.ToId = toId;
        this.ReviewId = reviewId;
    }

    public String Content;
    public int ToId;
    public int ReviewId;
}
