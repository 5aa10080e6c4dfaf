/*
 * Base screen that runs the passcode check on every resume. Receivers registered through
 * registBroadCast are tracked in a list, so onDestroy can unregister any still held and a screen
 * cannot leave one behind.
 */
package com.syrinor.bbcloud.act;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.lib.activity.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: receiver registration for the helper classes and the app passcode
 * check on every resume.
 */
public class BaseActivity extends XBaseActivity {

    /**
     * Receivers registered through registBroadCast; those still held are unregistered in
     * onDestroy.
     */
    private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another app or screen repeats the check.
        checkPassCode();
    }

    /**
     * A passcode the policy demands but that is not set yet is asked for first; otherwise the
     * unlock screen opens when the passcode timeout has run out.
     */
    private void checkPassCode() {
        if (PolicyManager.getInstance().force2SetPasscode()
                && !SpUtil.isPasswordProtected(this)) {
            PasswordConfirmActivity.startForceSet();
        } else {
            PasswordConfirmActivity.startCheckPolicy(this, 1, false);
        }
    }

    /**
     * Called after the app has been sent to the home screen.
     */
    public void onHomeKey() {
    }

    public void registBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver is ignored. A receiver registered twice is also listed twice.
        if (receiver != null) {
            registerReceiver(receiver, filter);
            mReceivers.add(receiver);
        }
    }

    public void unRegistBroadCast(BroadcastReceiver receiver, boolean checkNull) {
        // Only a receiver still in the list is unregistered. Calling this twice, or for a receiver
        // never registered here, therefore avoids the IllegalArgumentException that
        // unregisterReceiver throws for unknown receivers. One list entry is removed per call.
        if (receiver != null && mReceivers.remove(receiver)) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, while the context is still usable.
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
        mReceivers.clear();
        super.onDestroy();
    }
}
