/*
 * Base adapter for rows that have a drop-down menu. Subclasses call bindClickListener with a view
 * and its position. A tap on the llDropDown view then reports that position and its item to the
 * registered OnMenuClickListener, and taps on other bound views are ignored.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.listener.OnMenuClickListener;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public abstract class MenuActionBaseAdapter<T> extends
        XBaseAdapter<T> implements View.OnClickListener {

    private OnMenuClickListener<T> mMenuClickListener;

    public MenuActionBaseAdapter(Context context) {
        super(context);
    }

    public MenuActionBaseAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public void bindClickListener(int pos, View view) {
        // The position is stored using the view's own id as the tag key, so onClick reads it back
        // with that same id. One adapter instance acts as the listener for all rows.
        view.setTag(view.getId(), pos);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag(v.getId());
        T t = getItem(pos);
        switch (v.getId()) {
            case R.id.llDropDown:
                // If no listener is registered, the tap does nothing.
                if (mMenuClickListener != null) {
                    mMenuClickListener.onMenuClicked(pos, t);
                }
                break;
            default:
                break;
        }
    }

    public void setOnMenuClickListener(
            OnMenuClickListener<T> menuClickListener) {
        this.mMenuClickListener = menuClickListener;
    }
}
