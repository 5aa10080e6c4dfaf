/*
 * Response holder whose Items field lists ReviewItem entries.
 */
package com.syrinor.bbcloud.net.model.resp;

import com.syrinor.bbcloud.model.ReviewItem;

import java.util.List;

public class ReviewRes{

    public List<ReviewItem> Items;

}
