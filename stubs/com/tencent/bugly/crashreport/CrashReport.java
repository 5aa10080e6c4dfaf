// Stand-in for the Bugly crash-report client (the report service is not here): logs each
// caught exception and keeps it in POSTED.
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashReport {

    /** Exceptions reported, oldest first. */
    public static final List<Throwable> POSTED = Collections.synchronizedList(new ArrayList<Throwable>());

    private CrashReport() {
    }

    /** The app id the app started the client with. */
    public static volatile String appId;

    public static void initCrashReport(android.content.Context context, String id, boolean isDebug) {
        // Only keeps the id; Bugly's also sets a handler that reports uncaught crashes.
        appId = id;
    }

    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception", thr);
        POSTED.add(thr);
    }
}
