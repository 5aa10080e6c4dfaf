/*
 * Item click callback matching the signature of AdapterView.OnItemClickListener.onItemClick.
 */
package com.syrinor.bbcloud.listener.probably;

import android.view.View;
import android.widget.AdapterView;

public interface ProbablyMenuItemClickInvocker {
    void onItemClick(AdapterView<?> adapterView, View view, int position, long l);
}
