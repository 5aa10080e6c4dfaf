/*
 * Backs the share-link screen's title bar: a title that can be clicked, plus search, alert and
 * menu icons, tagged by Resize with layout ids. Setters change the title text and the menu icon
 * image. Every click reaching onClick is passed unchanged to the single registered callback, if
 * one is set.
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
 * 分享链接
 */
public class XShareLinkTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle, onClick = true)
    protected TextView tvTitle;

    @Resize(id = R.id.ivSearch, onClick = true)
    protected ImageView ivSearch;

    @Resize(id = R.id.ivAlert, onClick = true)
    protected ImageView ivAlert;

    @Resize(id = R.id.ivMenu, onClick = true, enable = true)
    protected ImageView ivMenu;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callback) {
        mClickCallBack = callback;
    }

    public XShareLinkTitleBar(Activity mContext, View root) {
        super(mContext, root);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    /**
     * resId must be a drawable resource. The icon is swapped in place, and its click handling
     * stays as it was.
     */
    public void setMenuIcon(int resId) {
        ivMenu.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come in while no callback is set are discarded.
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }
}
