/*
 * Application class that stores itself as a process-wide instance on creation, then sets up the
 * image loader, xUtils, JPush, Bugly crash reporting and sharing. The static getters dereference
 * mInstance, so they work only after onCreate has run.
 */
package com.syrinor.bbcloud;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.share.ShareArgs;
import com.syrinor.lib.Applications;
import com.syrinor.lib.model.InitArg;
import com.tencent.bugly.crashreport.CrashReport;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the libraries once per process and hands out the app context.
 */
public class AppContext extends Applications {

    /**
     * Assigned in onCreate, which runs before any activity of the process is created.
     */
    private static AppContext mInstance;

    public static AppContext getInstance() {
        return mInstance;
    }

    public static int getWindowWidth() {
        return mInstance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getmVersionName() {
        try {
            return mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Only the size bits of screenLayout are compared, so both large and xlarge screens count
        // as a pad.
        boolean isPad = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Passes LoginActivity and the pad flag to the library's InitArg.
        mInitArg = new InitArg(LoginActivity.class, isPad);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
        JPushInterface.init(this);
        // The third argument is Bugly's debug flag, here off.
        CrashReport.initCrashReport(this, ConstData.BUGLY_APPID, false);
        ShareArgs.init(this);
    }
}
