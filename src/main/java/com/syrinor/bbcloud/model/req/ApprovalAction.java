/*
 * Approval decision sent as plain fields: workflow and form ids, an approve flag and a comment.
 */
package com.syrinor.bbcloud.model.req;

public class ApprovalAction {

    public String WrokFlowId;
    public String FormId;
    public boolean IsApprove;
    public String Comment;

}
