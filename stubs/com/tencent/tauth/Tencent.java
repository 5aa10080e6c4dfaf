// Stand-in for the QQ open SDK (the QQ app is not here): keeps each share request in SHARED,
// where a run can read it back. The app hands in no listener, so no answer goes back to it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

    /** Share requests sent to QQ, oldest first, each a copy of the app's bundle. */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, Object listener) {
        SHARED.add(new Bundle(params));
    }
}
