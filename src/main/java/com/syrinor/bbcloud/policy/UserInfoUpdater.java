/*
 * Fetches the signed-in user's profile and avatar link and writes them into the user held by
 * UserInfoManager, which is then persisted. updateUserInfoFromNet also compares the server's
 * client version with the installed one and reports a pending update to its listener.
 * updateUserHead reports the avatar download URL. One shared instance serves both requests, and
 * each keeps its listener in a field that the matching RequestCallBack reads when the response
 * arrives, so a later call replaces the earlier listener.
 */
package com.syrinor.bbcloud.policy;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.model.req.AvatarReq;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;

public class UserInfoUpdater {
    public interface UpdateApkListener {
        void onCheck(boolean hasNewVersion, String path, boolean forceUpdate);
    }
    public interface UserHeadListener {
        void onGetHead(String avatarurl);
    }

    private static UserInfoUpdater instance;
    private static final String TAG = UserInfoUpdater.class.getSimpleName();

    public static UserInfoUpdater getInstance() {
        if (null == instance) {
            synchronized (UserInfoUpdater.class) {
                if (null == instance) {
                    instance = new UserInfoUpdater();
                }
            }
        }
        return instance;
    }

    private UpdateApkListener mUpdateApkListener;
    private UserHeadListener mUserHeadListener;

    private ReqBag buildReqBag() {
        return new RawPostReqBag("/api/Account/GetUserProfile", null,
                UserInfo.ClientOwner.class, 0).addHeader(new SessionKeyParser());
    }

    private ReqBag getUserHeadBag() {
        // Substitutes the owner id into the query; for example, owner id 42 yields
        // userId=42&TreeId=0&PackageId=0.
        String url = "/api/File/GetAvatarDownloadUrl?userId={userid}&TreeId=0&PackageId=0".replace("{userid}",new StringBuilder(UserInfoManager.getOwnerId() + "").toString());
        return new RawPostReqBag(url, null, AvatarReq.class,0).addHeader(new SessionKeyParser());
    }

    public void updateUserInfoFromNet(UpdateApkListener updateListener) {
        mUpdateApkListener = updateListener;
        HttpRequestUtils.getInstance().request(Applications.getmApp(),
                buildReqBag().addTag(TAG), mRequestCallBack);
    }

    public void updateUserHead(UserHeadListener listener) {
        HttpRequestUtils.getInstance().request(Applications.getmApp(),
                getUserHeadBag(), mRequestHead);
        // The listener is stored after the request is handed to HttpRequestUtils; mRequestHead
        // reads this field only when it fires.
        mUserHeadListener = listener;
    }

    private RequestCallBack<UserInfo.ClientOwner> mRequestCallBack = new RequestCallBack<UserInfo.ClientOwner>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(UserInfo.ClientOwner response) {
            if (null != UserInfoManager.getUser()) {
                // The profile replaces ClientOwner only when a user is cached, but the save below
                // runs either way.
                UserInfoManager.getUser().ClientOwner = response;
            }
            UserInfoManager.saveUser(UserInfoManager.getUser());

            // The broadcast goes out after the save, so receivers that reload the user see the new
            // profile.
            NotifyUtils.sendBroadcast(Applications.getmApp(), "com.syrinor.bbcloud.broadcast.updateuserinfo");

            boolean forceToUpdate = response.ForceToUpdate;
            // A ClientVersion of "-" disables the check. Otherwise any mismatch with the installed
            // version counts as an update, whether the server version is older or newer.
            boolean needUpdate = !"-".equals(response.ClientVersion)
                    && !Utils.getVersion(Applications.getmApp()).equals(
                    response.ClientVersion);
            // The listener is called only when an update is needed; it is never told that none
            // exists.
            if (needUpdate) {
                if (null != mUpdateApkListener) {
                    mUpdateApkListener.onCheck(true,
                            response.ClientDownloadUrl,
                            forceToUpdate);

                }
            }
        }

        // Failures are silent: the stored user and the listener are left untouched.
        @Override
        public void onErrorResponse(HttpRequestError error) {
        }
    };
    private RequestCallBack<AvatarReq> mRequestHead = new RequestCallBack<AvatarReq>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(AvatarReq response) {
            // The avatar URL is saved and reported only when a client owner exists; otherwise the
            // listener is not called at all.
            if(UserInfoManager.getInstance().getClientOwner() != null) {
                UserInfoManager.getInstance().getClientOwner().Avatar = response.DownloadUrl;
                UserInfoManager.saveUser(UserInfoManager.getUser());
                if(mUserHeadListener != null) {
                    mUserHeadListener.onGetHead(response.DownloadUrl);
                }
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            error.printStackTrace();
            if(mUserHeadListener != null) {
                // On error the listener receives an empty string in place of a URL.
                mUserHeadListener.onGetHead("");
            }
        }
    };
}
