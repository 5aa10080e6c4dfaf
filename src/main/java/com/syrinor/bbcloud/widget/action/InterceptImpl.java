/*
 * Receives vertical drag distances; a true result consumes that step.
 */
package com.syrinor.bbcloud.widget.action;

public interface InterceptImpl {
    public boolean unCollapse(int distanceY);

    public boolean collapse(int distanceY);

    void onCollapseOver();
}
