/*
 * Review task with title, content, creator, attached files and a completion flag. Its getters
 * parse the stored UTC strings into Date values anew on each call and cache nothing.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.model.req.SimpleReviewFileReq;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReviewItem implements Serializable {
	public int Id;
	public String Title;
	public String DueDateUtc;
	public String Content;

	public String DateCreatedUtc;
	public boolean IsCompleted;

	public Owner User;
	public List<SimpleReviewFileReq> ReviewContent;

	public Date getCreateDate() {
		return Utils.UTC2Date(DateCreatedUtc);
	}

	public Date getDueDate() {
		return Utils.UTC2Date(DueDateUtc);
	}
}
