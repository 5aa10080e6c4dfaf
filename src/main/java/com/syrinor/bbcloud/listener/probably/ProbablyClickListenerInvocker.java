/*
 * Click callback with the same signature as View.OnClickListener.onClick.
 */
package com.syrinor.bbcloud.listener.probably;

import android.view.View;

public interface ProbablyClickListenerInvocker {
    void onClick(View v);
}
