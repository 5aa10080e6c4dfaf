/*
 * Backs the title bar of the personal activity feed, with a clickable title, a file icon and a
 * menu icon, tagged by Resize with layout ids. setTitleText writes to the title view. Any click
 * that reaches onClick is passed unchanged to the single registered callback, which tells the
 * views apart by the View it receives.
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
 * 个人动态的头部标题栏
 */
public class XTrendTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle, onClick = true)
    protected TextView tvTitle;

    @Resize(id = R.id.ivFile, onClick = true, enable = true)
    protected ImageView ivFile;

    @Resize(id = R.id.ivMenu, onClick = true, enable = true)
    protected ImageView ivMenu;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callback) {
        mClickCallBack = callback;
    }

    public XTrendTitleBar(Activity mContext, View root) {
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
        // Clicks are dropped until addClickCallBack has supplied a callback.
        if(mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }
}
