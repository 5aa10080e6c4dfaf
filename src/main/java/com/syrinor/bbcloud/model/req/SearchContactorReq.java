/*
 * Contact search result listing items, each wrapping an Owner as User.
 */
package com.syrinor.bbcloud.model.req;

import com.syrinor.bbcloud.model.Owner;

import java.util.List;

public class SearchContactorReq {



    public List<OwnerUser> Items;

    public static class OwnerUser {

        public Owner User;
    }
}
