/*
 * Backs the file-share screen's title bar, which has a title, a "next" text action and a back
 * icon, tagged by Resize with layout ids. Text setters write straight into the views, and every
 * click that reaches onClick is passed unchanged to the single registered callback. The callback
 * tells buttons apart by the View it receives.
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

/**
 * 文件分享title
 */
public class XFileShareTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle)
    protected TextView tvTitle;

    @Resize(id = R.id.tvNext, onClick = true, enable = true)
    protected TextView tvNext;

    @Resize(id = R.id.ivBack, onClick = true, enable = true)
    protected ImageView ivBack;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callback) {
        // Only one callback is kept; a later call replaces the earlier one, and null stops click
        // forwarding.
        mClickCallBack = callback;
    }

    public XFileShareTitleBar(Activity mContext, View root) {
        super(mContext, root);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setNextTxt(String text) {
        tvNext.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is registered are dropped.
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }
}
