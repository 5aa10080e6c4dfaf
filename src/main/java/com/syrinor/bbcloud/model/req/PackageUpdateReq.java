/*
 * Package update request that edits the wrapped PackageItem in place through its setters and lists
 * files to add and remove. The setters dereference PackageFile, so the constructor must be given a
 * non-null item.
 */
package com.syrinor.bbcloud.model.req;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.List;

public class PackageUpdateReq {

    public PackageItem PackageFile;
    public List<ZCYXFile> FilesToAdd;
    public List<ZCYXFile> FilesToRemove;


    public PackageUpdateReq(PackageItem item) {
        PackageFile = item;
    }

    public void setPassword(String password) {
        // An empty password leaves the package unchanged; otherwise the password is set and both
        // update flags are raised.
        if (TextUtils.isEmpty(password)) return;
        PackageFile.Password = password;
        PackageFile.IsUpdatePwd = true;
        PackageFile.UpdatePassword = true;
    }

    public void setName(String name) {
        // An empty name keeps the current name.
        if (TextUtils.isEmpty(name)) return;
        PackageFile.Name = name;
    }

    public void setMessage(String msg) {
        // Has no check, so null or empty replaces the postscript.
        PackageFile.Postscript = msg;
    }

    public void setReshare(boolean isReshare) {
        PackageFile.IsAllowShare = isReshare;
    }

    public void setExpireDate(int days) {
        // Zero or negative days are ignored; for example 7 sets IsExpired and ExpireInDays "7".
        if (days <= 0) return;
        PackageFile.IsExpired = true;
        PackageFile.ExpireInDays = days + "";
    }
}
