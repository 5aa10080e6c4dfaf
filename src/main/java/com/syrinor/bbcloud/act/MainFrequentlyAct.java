/*
 * Shows a FrequentlyController as the only content of MainActivity's view and controller
 * switchers, with both menu groups hidden. A back press is ignored during an animation; otherwise
 * the controller handles it, and only a result of 2 finishes the activity. A message with what ==
 * 1 also finishes it.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.controller.FrequentlyController;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;

public class MainFrequentlyAct extends MainActivity implements SyncReceiverRegisterImpl {
    private FrequentlyController mFrequentlyController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mFrequentlyController = new FrequentlyController(this);
        mContentViewSwitcher.switchView(mFrequentlyController);
        mControllerSwitcher.switchController(mFrequentlyController);
        mContentViewSwitcher.addAnimationListener(null);
        mMainLinearLayout.setSwitchListener(this);
        rgButtons.setVisibility(View.GONE);
        rgSelectMenus.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back presses during a switch animation are ignored.
        if (isActioning())
            return;
        /*
         * 系统即将返回, 通知各个controller是否需要处理返回事件
         */
        int controllerBackPress = mControllerSwitcher.onBackpressed();

        // Only result 2 closes the screen; there is no view stack to pop here.
        if (controllerBackPress == 2)
            finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before super.onDestroy runs.
        if (mFrequentlyController != null)
            mFrequentlyController.onDestroy();
        super.onDestroy();
    }
}
