// Small replacement of Android-PullToRefresh's loading-layout interface: what the app sets on
// the header and footer through getLoadingLayoutProxy().
package com.handmark.pulltorefresh.library;

/**
 * Only setLastUpdatedLabel is declared; the library's interface also sets the pull, release and
 * refreshing labels.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
