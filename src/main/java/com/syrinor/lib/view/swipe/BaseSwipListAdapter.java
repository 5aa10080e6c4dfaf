/*
 * Adapter base for lists with swipe menus. It adds two per-row hooks that subclasses can override:
 * the row height and whether a row can be swiped.
 */
package com.syrinor.lib.view.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public abstract class BaseSwipListAdapter<T> extends XBaseAdapter<T> {
    public BaseSwipListAdapter(Context context) {
        super(context);
    }

    public BaseSwipListAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public int getItemHeight() {
        // By default rows size to their content; subclasses return a pixel height to fix it.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 在某些条件下 不支持滑动
     */
    public boolean getSwipEnableByPosition(int position) {
        // By default every row can be swiped.
        return true;
    }
}
