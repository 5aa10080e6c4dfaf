/*
 * Navigation callbacks for the user info screen and its name, phone and password editors.
 */
package com.syrinor.bbcloud.listener;

public interface UserInfoUpdateListener {
    void showUserInfoController();

    void showChangeName();
    void showChangePhone();
    void showChangePassword();
}
