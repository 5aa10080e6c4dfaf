/*
 * Contract that each share target implements; isReady decides whether the share may start.
 */
package com.syrinor.bbcloud.share;

import android.app.Activity;

public interface ShareAction {

    void reqShare(Activity ctx, boolean isReady, String loadingMsg);
}
