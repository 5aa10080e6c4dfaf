package com.syrinor.bbcloud.listener.probably;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands out item click listeners that pass a click on to the invoker only when the previous one
 * is at least MIN_CLICK_INTERVAL ms old, so a quick double tap acts once.
 */
public class ProbablyListenerFactory {
    public static final long MIN_CLICK_INTERVAL = 500;

    private ProbablyMenuItemClickInvocker mItemClickInvocker;
    private long mLastClickTime = 0;

    public AdapterView.OnItemClickListener getOnItemClickListener(ProbablyMenuItemClickInvocker invocker) {
        mItemClickInvocker = invocker;
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                long now = System.currentTimeMillis();
                if (mItemClickInvocker != null && now - mLastClickTime >= MIN_CLICK_INTERVAL) {
                    mLastClickTime = now;
                    mItemClickInvocker.onItemClick(adapterView, view, position, l);
                }
            }
        };
    }

    /**
     * Drops the invoker; listeners handed out before then do nothing afterwards.
     */
    public void setNULL() {
        mItemClickInvocker = null;
    }
}
