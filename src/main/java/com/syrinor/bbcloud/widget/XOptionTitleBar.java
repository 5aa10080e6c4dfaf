/*
 * Backs a title bar with a title and a menu icon, tagged by Resize with layout ids. setTitleText
 * writes directly to the title view. Any click that reaches onClick is passed unchanged to the
 * single registered callback, which tells views apart by identity.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

public class XOptionTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle)
    protected TextView tvTitle;

    @Resize(id = R.id.ivMenu, onClick = true, enable = true)
    protected ImageView ivMenu;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callback) {
        // Replaces any earlier callback, and passing null makes onClick ignore clicks.
        mClickCallBack = callback;
    }

    public XOptionTitleBar(Activity mContext, View root) {
        super(mContext, root);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }
}
