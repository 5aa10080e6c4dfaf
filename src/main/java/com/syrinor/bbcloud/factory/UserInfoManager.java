/*
 * Keeps the logged-in user in a singleton, loaded lazily from the JSON stored under login_user and
 * written back by saveUser. Most getters go through getUser, so they load the stored user on first
 * use and return empty strings, 0 or null when nobody is logged in. getJPushEnterpriceCode,
 * getCompanyName, isCompanyAccount and isAlive read only the in-memory field, so they see their
 * defaults until getUser or saveUser has filled it.
 */
package com.syrinor.bbcloud.factory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.utils.SpUtil;

/**
 * 用于管理用户信息的类
 */
public class UserInfoManager {
    private static UserInfoManager instance;
    private UserInfo user;

    private UserInfoManager() {

    }

    /**
     * Creates the instance once under the class lock; once it exists, calls skip the lock.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {

                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public static UserInfo getUser() {
        UserInfo user = getInstance().user;
        // With no cached user and nothing stored, every call repeats this storage read.
        if (user == null) {
            String user_json =SpUtil.readString("login_user","");
            if (!TextUtils.isEmpty(user_json)){
                Gson gson=new Gson();
                user=gson.fromJson(user_json, UserInfo.class);
            }
            getInstance().user=user;
            // If the stored JSON text contains no CompanyName anywhere, the name is set to
            // Company; the check is a plain substring test on the whole JSON.
            if(user!=null)
                getInstance().user.CompanyName=user_json.contains("CompanyName")?getInstance().user.CompanyName:"Company";
        }
        return user;
    }

    /**
     * A null user clears only memory while the stored JSON stays, so the next getUser reloads it;
     * clearUser removes both. The toString() output is what getUser later parses as JSON.
     */
    public static void saveUser(UserInfo userInfo) {
        getInstance().user = userInfo;
        if(userInfo!=null)
            SpUtil.saveString("login_user",userInfo.toString());
    }

    /**
     * Changes only the in-memory user; the name is not written to storage, and a null or empty
     * name is ignored.
     */
    public static void saveCompanyName(String name){
        UserInfo user=getUser();
        if(user!=null&&!TextUtils.isEmpty(name)) {
            user.CompanyName=name;
        }
    }

    public static void clearUser() {
        getInstance().user = null;
        SpUtil.saveString("login_user","");
    }

    public static String getAuthKey() {
        UserInfo userInfo = getUser();
        return userInfo == null ? "" : userInfo.AuthKey;
    }

    public static String getClientVersion() {
        UserInfo userInfo = getUser();
        return userInfo == null ? "" : userInfo.ClientVersion;
    }

    public static UserInfo.ClientOwner getClientOwner() {
        UserInfo userInfo = getUser();
        return userInfo == null ? null : userInfo.ClientOwner;
    }

    public static int getOwnerId() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? 0 : clientOwner.UserId;
    }

    public static String getOwnerFirstName() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? "" : clientOwner.FirstName;
    }

    public static String getOwnerLastName() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? "" : clientOwner.LastName;
    }

    public static String getOwnerEmail() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? "" : clientOwner.Email;
    }

    public static String getOwnerPhone() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? "" : clientOwner.PhoneNumber;
    }

    public static String getOwnerAvatar() {
        UserInfo.ClientOwner clientOwner = getClientOwner();
        return clientOwner == null ? "" : clientOwner.Avatar;
    }

    public static String getJPushEnterpriceCode() {
        UserInfo userInfo = getInstance().user;
        // BuBaoCloud is returned whenever no user is cached, even if one is stored.
        return userInfo == null ? "BuBaoCloud" : userInfo.JPushEnterpriceCode;
    }

    public static String getCompanyName() {
        UserInfo userInfo = getInstance().user;
        return userInfo == null ? "" : userInfo.CompanyName;
    }

    /**
     * False when there is no user or no owner, so no id matches until an owner is loaded.
     */
    public static boolean isSelf(int userId) {
        UserInfo userInfo = getUser();
        return userInfo != null && userInfo.ClientOwner != null && userInfo.ClientOwner.UserId == userId;
    }

    public static boolean isSelf(Owner owner) {
        return owner == null ? false : isSelf(owner.UserId);
    }

    /**
     * True only when the cached user has a non-empty company name; since getUser fills in Company
     * when the stored JSON lacked the key, such a loaded user counts as a company account.
     */
    public static boolean isCompanyAccount() {
        return !TextUtils.isEmpty(getCompanyName());
    }

    public static boolean isAlive() {
        return getInstance().user != null;
    }
}
