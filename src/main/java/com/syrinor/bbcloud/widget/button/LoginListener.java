/*
 * Two no-argument callbacks, onLogin and onSuccess, returning nothing.
 */
package com.syrinor.bbcloud.widget.button;

public interface LoginListener {
    void onLogin();

    void onSuccess();
}
