// Stand-in for the WeChat open SDK's log helper: writes to android.util.Log.
package com.tencent.mm.opensdk.utils;

public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }
}
