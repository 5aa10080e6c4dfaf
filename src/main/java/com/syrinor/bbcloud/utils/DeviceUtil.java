package com.syrinor.bbcloud.utils;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceMODEL() {
        return Build.MODEL;
    }

    /**
     * Maker and model, e.g. "Xiaomi MI 8".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
