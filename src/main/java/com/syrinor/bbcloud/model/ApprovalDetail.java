package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.model.req.ApprovalReq;

/**
 * Extends the approval request fields with approved, cancelled, completed and editable flags.
 */
public class ApprovalDetail extends ApprovalReq {

    public boolean IsApproved;
    public boolean IsCancelled;
    public boolean IsCompleted;
    public boolean Editable;
}
