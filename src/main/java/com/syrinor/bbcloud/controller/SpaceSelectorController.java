/*
 * Turns MainSpaceController into a space picker: isSpaceSelector always returns true, and
 * getSelectorType returns the constructor's type, 1 by default.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

//文件容器选择器
public class SpaceSelectorController extends MainSpaceController {
    private int mSelectorType;

    public SpaceSelectorController(Activity act) {
        this(act, 1);
    }

    public SpaceSelectorController(Activity act, int selectorType) {
        super(act);
        mSelectorType = selectorType;
    }

    @Override
    protected int getSelectorType() {
        return mSelectorType;
    }

    @Override
    protected boolean isSpaceSelector() {
        return true;
    }

}
