/*
 * Backs the "recent" title bar, whose title area is a two-button radio group (share, manager) next
 * to search, alert and menu icons. Icon clicks reach onClick directly. Tab changes arrive through
 * onCheckedChanged and are turned into onClick calls. The single registered callback therefore
 * handles both kinds of input through one method, keyed by the View it gets.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;

/**
 * 最近
 */
public class XRecentTitleBar extends XTitleBarImpl implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @Resize(id = R.id.topSwitchRg)
    protected RadioGroup tgTitle;

    @Resize(id = R.id.share)
    protected RadioButton rbShare;

    @Resize(id = R.id.manager)
    protected RadioButton rbManager;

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

    public XRecentTitleBar(Activity mContext, View root) {
        super(mContext, root);
        // Without this listener, switching tabs would never reach the callback.
        tgTitle.setOnCheckedChangeListener(this);
    }

    public View getLayoutView() {
        return mBarView;
    }

    /**
     * This does nothing on purpose: the bar has no title text view, only the radio group.
     */
    public void setTitleText(String text) {
        //不支持设置头部
    }


    @Override
    public void onClick(View v) {
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change is passed on as a click on the matching RadioButton, so the callback can
        // compare the view with rbShare or rbManager. Ids other than these two are ignored.
        switch (checkedId) {
            case R.id.share:
                onClick(rbShare);
                break;
            case R.id.manager:
                onClick(rbManager);
                break;
        }
    }
}
