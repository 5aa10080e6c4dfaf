/*
 * Shares one wake lock across the process through a lazily created singleton. lock and unLock
 * toggle an isLocked flag so the lock is acquired and released at most once each.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;
import android.os.PowerManager;

import com.syrinor.bbcloud.utils.LogUtil;

public class CpuLocker {
    private static CpuLocker instance = null;
    PowerManager.WakeLock wakeLock = null;
    private boolean isLocked = false;
    /**
     * Only the Context passed on the first getInstance call is used; later contexts are ignored.
     */
    private CpuLocker(Context context){
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on, dimmed.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"zcyx");
    }

    public static CpuLocker getInstance(Context context) {
        if (instance == null) {
            synchronized (CpuLocker.class) {
                if (instance == null) {
                    instance = new CpuLocker(context);
                }
            }
        }
        return instance;
    }

    public void lock(){
        // The flag pairs each acquire with one release, so repeated lock calls do not stack
        // acquisitions.
        if(!isLocked){
            isLocked = true;
            wakeLock.acquire();
            LogUtil.d("cpu locked");
        }
    }
    public void unLock(){
        if(isLocked){
            isLocked = false;
            wakeLock.release();
            LogUtil.d("cpu unlock");
        }
    }
}
