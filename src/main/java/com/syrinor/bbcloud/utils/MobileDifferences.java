/*
 * Lazily created singleton that answers device-compatibility questions. It holds a fixed list of
 * device model names that cannot cancel downloads and makes API-level checks.
 */
package com.syrinor.bbcloud.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理机型兼容性问题
 */

public class MobileDifferences {
    private static MobileDifferences mInstance;
    private List<String> mCancelDownloadList = null;

    private MobileDifferences(){}
    public static synchronized MobileDifferences getInstance(){
        if(mInstance == null){
            mInstance = new MobileDifferences();
        }
        return mInstance;
    }

    /**
     * Built on the first call, then returned as the same mutable list each time.
     */
    public List<String> getCanNotCancelDownloadList(){
        if(mCancelDownloadList == null){
            mCancelDownloadList = new ArrayList<>();
            mCancelDownloadList.add("HM 2A");
            mCancelDownloadList.add("Hisense M20-T");
        }
        return mCancelDownloadList;
    }

    /**
     * Android 5.0 (API 21) 及以上版本
     * */
    public boolean canCancelDownload(){
        return Build.VERSION.SDK_INT > 20;
    }

    /**
     * Uses the same API 21+ test as canCancelDownload.
     */
    public boolean shouldChangeTheme(){
        return canCancelDownload();
    }
}
