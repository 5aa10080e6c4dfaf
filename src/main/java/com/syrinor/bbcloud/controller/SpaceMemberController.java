/*
 * Lists a space's members by reusing FileShareTab2Controller. It passes the space id, whether
 * Permission equals 2, and whether the current user is the owner. It then replaces the member
 * request and reports whether the space is archived.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.listener.MemberMangerCallback;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

public class SpaceMemberController extends FileShareTab2Controller {
    private Space mSpace;

    public SpaceMemberController(Activity act, MemberMangerCallback memberCallback, Space space) {
        super(act, memberCallback, space.SpaceId, space.Permission == 2, UserInfoManager.isSelf(space.Owner));
        mSpace = space;
        ilContactorManagerTab.setBackgroundResource(R.color.main_gray);
        vTabSpitline.setVisibility(View.VISIBLE);
    }

    @Override
    protected ReqBag buildReqBag() {
        String url = "/api/Space/{id}/Holders";
        // The {id} placeholder is filled from the base class's mFolder.TreeId.
        url = url.replace("{id}", mFolder.TreeId+"");
        RawPostReqBag bag = new RawPostReqBag(url, null, new TypeToken<List<ShareContactor>>() {
        }.getType(), 0);
        return bag.addHeader(new SessionKeyParser());
    }

    @Override
    protected boolean isArchiveSpace() {
        // This returns false when no space is set.
        return mSpace != null && mSpace.isArchived();
    }

}
