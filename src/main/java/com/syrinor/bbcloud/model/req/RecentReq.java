/*
 * Holds the user whose recent items are requested.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;

public class RecentReq {



    public Owner User;
}
