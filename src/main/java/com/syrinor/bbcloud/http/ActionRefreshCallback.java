/*
 * Declares one callback that hands an arbitrary object back for a refresh.
 */
package com.syrinor.bbcloud.http;

public interface ActionRefreshCallback{
    void onRefresh(Object o);
}
