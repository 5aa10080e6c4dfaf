/*
 * Caches the logged-in UserInfo in one process-wide instance and mirrors it as a string stored
 * through SpUtil under the key login_user. When the cache is empty, getUser fills it by parsing
 * that string with Gson. The accessor methods all read through getUser and return an empty string,
 * 0 or null when no user is available.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.model.UserInfo;

public class UserInfoManager {

    private static UserInfoManager instance;
    private UserInfo user;

    private UserInfoManager() {

    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                // The second check inside the lock means two threads that both pass the outer
                // check still create only one manager.
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public static UserInfo getUser() {
        UserInfo u = getInstance().user;
        if (u == null) {
            // fall back to the user persisted as JSON
            String uSp = SpUtil.readString("login_user", "");
            // With nothing stored, u stays null, so every later call reads storage again until a
            // user is saved.
            if (!TextUtils.isEmpty(uSp)) {
                Gson gson = new Gson();
                u = gson.fromJson(uSp, UserInfo.class);
            }
            getInstance().user = u;
        }
        return u;
    }

    /**
     * getUser reads the stored string back with Gson, so it restores a user only if
     * UserInfo.toString yields JSON for UserInfo. A null user clears the cache but leaves the
     * stored string, which the next getUser call reloads.
     */
    public static void saveUser(UserInfo user) {
        getInstance().user = user;
        if (user != null) {
            SpUtil.saveString("login_user", user.toString());
        }
    }

    public static void clearUser() {
        getInstance().user = null;
        // Storing an empty string makes the next getUser find no stored user.
        SpUtil.saveString("login_user", "");
    }

    public static String getAuthKey() {
        UserInfo user = getUser();
        return user == null ? "" : user.AuthKey;
    }

    public static String getClientVersion() {
        UserInfo user = getUser();
        return user == null ? "" : user.ClientVersion;
    }

    public static UserInfo.ClientOwner getClientOwner() {
        UserInfo user = getUser();
        return user == null ? null : user.ClientOwner;
    }

    public static int getOwnerId() {
        UserInfo.ClientOwner owner = getClientOwner();
        return owner == null ? 0 : owner.UserId;
    }

    public static String getOwnerFirstName() {
        UserInfo.ClientOwner owner = getClientOwner();
        return owner == null ? "" : owner.FirstName;
    }

    public static String getOwnerLastName() {
        UserInfo.ClientOwner owner = getClientOwner();
        return owner == null ? "" : owner.LastName;
    }

    public static String getOwnerEmail() {
        UserInfo.ClientOwner owner = getClientOwner();
        return owner == null ? "" : owner.Email;
    }

    /**
     * Returns false when there is no user or no ClientOwner, even for userId 0, which getOwnerId
     * returns in that case.
     */
    public static boolean isSelf(int userId) {
        UserInfo user = getUser();
        return !(user == null || user.ClientOwner == null) && (user.ClientOwner.UserId == userId);
    }
}
