/*
 * Receives the View that was clicked through onCallBack.
 */
package com.syrinor.bbcloud.widget.impl;

import android.view.View;

/**
 * 标题栏按键点击回调
 */
public interface XTitleBarClickCallBack {
    void onCallBack(View v);
}
