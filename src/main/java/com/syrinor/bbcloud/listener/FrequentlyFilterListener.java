/*
 * Callbacks for switching between share-link, recent, offline and trend filters.
 */
package com.syrinor.bbcloud.listener;

public interface FrequentlyFilterListener {
    void onShareLink();
    void onRecent();
    void onOffline();
    void onTrend();
}
