/*
 * Keeps one process-wide Tencent instance for QQ sharing. It is created lazily with double-checked
 * locking on the first getInstance or init call, and ShareToQQAction uses it.
 */
package com.syrinor.bbcloud.share;

import android.content.Context;

import com.tencent.tauth.Tencent;
import com.syrinor.lib.Applications;

/**
 * 分享需要使用的参数
 *
 */

public class ShareArgs {
    private static ShareArgs mInstance = null;

    private Tencent mQQ = null;

    /**
     * Only the Context from the first call is used; later calls ignore their argument and return
     * the existing instance.
     */
    public static ShareArgs getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (ShareArgs.class) {
                if (mInstance == null) {
                    mInstance = new ShareArgs(ctx);
                }
            }
        }
        return mInstance;
    }

    /**
     * Calling this early builds the singleton, so later callers get the same Tencent object.
     */
    public static void init(Context ctx) {
        getInstance(ctx);
    }

    private ShareArgs(Context ctx) {
        mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", ctx);
    }

    public Tencent getQQShareInstance() {
        // Rebuilds the instance from the application object if it is still null, so no caller
        // Context is needed.
        if (mQQ == null) {
            mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", Applications.getmApp());
        }
        return mQQ;
    }
}
