/*
 * Contract for a switcher that swaps to a next view and reports whether a switch is in progress.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;

public interface ViewSwitcherFuncPerform {
    boolean isActioning();

    void onPerformSwitchView(View nextView);
}
