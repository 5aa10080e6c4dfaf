/*
 * Sends messages at info, debug, warning and error level to BuglyLog, all under the fixed tag
 * "kelper".
 */
package com.syrinor.bbcloud.utils;

import com.tencent.bugly.crashreport.BuglyLog;

public class LogUtil {

    public static final String TAG = "kelper";
    public static void i(String msg) {
        BuglyLog.i(TAG, msg);
    }

    public static void d(String msg) {
        BuglyLog.d(TAG, msg);
    }

    public static void w(String msg) {
        BuglyLog.w(TAG, msg);
    }

    public static void e(String msg) {
        BuglyLog.e(TAG, msg);
    }
}
