/*
 * Hosts TransportController with the tab bar and menus hidden. The "action" extra picks the tab
 * when the screen is created. Later notification taps arrive through onNewIntent and go to the
 * same controller without rebuilding it. Back presses go through the controller switcher before
 * the screen closes.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.controller.TransportController;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;

/**
 * 传输列表: offline and upload tabs. The transport notifications open it with "action" 10001 to
 * 10003, which selects the tab.
 */
public class TransportActivity extends MainActivity implements SyncReceiverRegisterImpl {
    private TransportController mTransportController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0.
        mTransportController = new TransportController(this, getIntent().getIntExtra("action", 0));
        mContentViewSwitcher.switchView(mTransportController);
        mControllerSwitcher.switchController(mTransportController);
        rgButtons.setVisibility(View.GONE);
        rgSelectMenus.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updated so that getIntent returns the newest intent.
        setIntent(intent);
        mTransportController.onReceiveNotifyClick(intent.getIntExtra("action", 0));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isActioning reports true.
        if (isActioning())
            return;
        // Only a result of 2 closes the screen. Other values leave back handling to the
        // controller.
        if (mControllerSwitcher.onBackpressed() == 2)
            finish();
    }

    @Override
    protected void onDestroy() {
        if (mTransportController != null)
            mTransportController.onDestroy();
        super.onDestroy();
    }
}
