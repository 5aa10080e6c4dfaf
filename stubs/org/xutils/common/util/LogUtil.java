// Small replacement of xUtils3's LogUtil: writes to android.util.Log.
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "xUtils";

    private LogUtil() {
    }

    public static void d(String msg, Throwable tr) {
        // Always logs; xUtils3's logs only when debugging.
        Log.d(TAG, String.valueOf(msg), tr);
    }
}
