/*
 * Reuses the DelSpaceAction confirm-and-post flow to leave a space instead of deleting it. It
 * changes the dialog word and appends the current user's id to the space URL.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.RequestCallBack;

public class ExistSpaceAction extends DelSpaceAction {

    public ExistSpaceAction(Activity act, String TAG, RequestCallBack<String> callback) {
        super(act, TAG, callback);
    }

    @Override
    protected String getUrl(Space space) {
        String url = super.getUrl(space);
        // Example: SpaceId 8 with owner id 4 gives /api/Space/8/User/4.
        return url+"/User/"+ UserInfoManager.getOwnerId();
    }

    @Override
    public String getKeyString() {
        return "退出";
    }
}
