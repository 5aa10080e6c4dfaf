/*
 * Starts LaunchActivity with the guide marked seen and no user signed in, then advances
 * Robolectric's paused main looper to pin the delayed message between 1400 and 1500 ms. Nothing
 * has started at 1400 ms, and by 1500 ms LoginActivity has been started and the screen is
 * finishing.
 */
package com.syrinor.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.syrinor.bbcloud.LaunchActivity;
import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** LaunchActivity's delayed message reaches its handleMessage through XBaseActivity's MyHandler. */
@RunWith(RobolectricTestRunner.class)
public class MyHandlerTest {

    @Test
    public void launchDelayedMessageReachesHandleMessageAndJumps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtil.saveBoolean("is_launched", true);
        // With no user signed in, the jump must go to LoginActivity.
        UserInfoManager.clearUser();

        LaunchActivity act = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // idleFor moves the clock and runs only what is due by then, so a message due later is
        // still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(act).peekNextStartedActivity());
        assertFalse(act.isFinishing());

        // 100 ms more makes 1500 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
