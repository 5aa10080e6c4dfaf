/*
 * Contract for item actions: onAction starts one and returns whether it started, and onActionOver
 * resets it.
 */
package com.syrinor.bbcloud.http;

public interface HttpAction {
    public boolean onAction(Object item);

    public void onActionOver();
}
