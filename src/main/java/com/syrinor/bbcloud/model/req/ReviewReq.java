/*
 * Review request with title, content, due date, files to review and user ids to add.
 */
package com.syrinor.bbcloud.model.req;

import java.util.List;

public class ReviewReq {


    public String Title;
    public String Content;
    public String DueDateUtc;
    public List<SimpleReviewFileReq> ReviewContents;
    public List<Integer> UserIdsToAdd;

}
