// Stand-in for the JPush client (the push service is not here). The receiver's actions and
// extras are the names a run uses to play the service's part, broadcasting to JPushReceiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** The last silence window sent to the service: start hour, start minute, end hour, end minute. */
    public static volatile int[] silenceTime;

    private JPushInterface() {
    }

    /** The app starts the client once; with no service there is nothing to connect to. */
    public static void init(Context context) {
    }

    /**
     * Only stores the window in silenceTime for a run to read; the real JPush client applies it to
     * incoming notifications.
     */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    /** Without the service no push notification is ever posted, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }
}
