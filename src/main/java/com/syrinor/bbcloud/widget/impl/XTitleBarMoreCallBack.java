/*
 * Receives an int position through onCallBack.
 */
package com.syrinor.bbcloud.widget.impl;

/**
 * More按键点击回调
 */
public interface XTitleBarMoreCallBack {
    void onCallBack(int position);
}
