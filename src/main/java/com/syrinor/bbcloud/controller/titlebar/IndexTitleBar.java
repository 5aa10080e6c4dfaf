/*
 * Wraps a title bar layout of title text, back area, search area and menu icon, with setters for
 * text, icon, background and visibility. All clicks go through `onClick`, which passes the clicked
 * view to the single callback last set with `setXTitleCallback`.
 */
package com.syrinor.bbcloud.controller.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

@SuppressWarnings("unused")
public class IndexTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle, textEnable = true, enable = true)
    private TextView tvTitle;

    @Resize(id = R.id.llBack, enable = true, onClick = true)
    private View llBack;

    @Resize(id = R.id.tvBack, textEnable = true, enable = true)
    private TextView tvBack;

    @Resize(id = R.id.llSearch, onClick = true)
    private View llSearch;

    @Resize(id = R.id.ivMenu)
    private ImageView ivMenu;

    private XTitleBarClickCallBack mTitleCallback;

    public IndexTitleBar(Activity context, View barView) {
        super(context, barView);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setTitleText(String txt) {
        tvTitle.setText(txt);
    }

    public void setMenuIcon(int icon) {
        ivMenu.setImageResource(icon);
    }

    /**
     * The value goes to `setBackgroundResource`, so it must be a resource id rather than a raw
     * ARGB colour.
     */
    public void setBgColor(int color) {
        mBarView.setBackgroundResource(color);
    }

    /**
     * Uses `GONE` rather than `INVISIBLE`, so a hidden menu icon also gives up its layout space.
     */
    public void setMenuIconVisible(boolean visible) {
        ivMenu.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setBackVisible(boolean visible){
        llBack.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Replaces any earlier callback; passing null turns click forwarding off.
     */
    public void setXTitleCallback(XTitleBarClickCallBack xTitleCallback) {
        this.mTitleCallback = xTitleCallback;
    }

    /**
     * The callback gets the raw view and has to tell the back area from the search area by its id.
     */
    @Override
    public void onClick(View v) {
        if (mTitleCallback != null) {
            mTitleCallback.onCallBack(v);
        }
    }
}
