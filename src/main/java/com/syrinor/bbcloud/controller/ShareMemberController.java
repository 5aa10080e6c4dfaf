/*
 * Adds no behaviour of its own; the constructor passes the activity, member callback, folder and
 * owner flag unchanged to FileShareTab2Controller.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ZCYXFolder;

public class ShareMemberController extends FileShareTab2Controller {

    ZCYXFolder mFolder;

    public ShareMemberController(Activity act, MemberMangerCallback memberCallback,
            ZCYXFolder folder, boolean isFolderOwner) {
        super(act, memberCallback, folder, isFolderOwner);
    }

}
