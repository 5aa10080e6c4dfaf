/*
 * Backs the title bar of the folder picker used when moving files, with a title, a menu icon and a
 * confirm text action. The constructor's isRootFolder flag decides whether confirm is shown and
 * wired. Clicks go to onClick, which passes the clicked View to the single registered callback, if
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
 * 移动文件就是标题栏
 */
public class XFolderSelectTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.tvTitle)
    protected TextView tvTitle;

    @Resize(id = R.id.ivMenu, onClick = true, enable = true)
    protected ImageView ivMenu;

    @Resize(id = R.id.tvConfirm, onClick = true, enable = true)
    protected TextView tvConfirm;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callback) {
        mClickCallBack = callback;
    }

    public XFolderSelectTitleBar(Activity mContext, View root, boolean isRootFolder) {
        super(mContext, root);
        // In the root folder this constructor gives confirm no listener.
        if (!isRootFolder) {
            tvConfirm.setOnClickListener(this);
        }

        // INVISIBLE hides confirm but still reserves its width, so the title and menu keep their
        // positions in both cases.
        tvConfirm.setVisibility(isRootFolder ? View.INVISIBLE : View.VISIBLE);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setConfirmText(String text) {
        // This only changes the label, so a root-folder bar stays hidden after it.
        tvConfirm.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }
}
