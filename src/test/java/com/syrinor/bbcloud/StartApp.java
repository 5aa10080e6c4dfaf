/*
 * Plays the app as a user would. It launches through the launcher intent, grants the permissions
 * the first screen asks for, swipes and taps the guide pager, fills in the login screen and
 * follows each started activity. Each screen's visible texts are printed and recorded in screens.
 * Opening a screen builds the activity from a parcel-copied intent and idles the main looper until
 * its texts stop changing, so network replies are in. Run as a test it uses its own stub server
 * unless start.server names another; other tests reuse its methods and the static helpers row,
 * tap, item and texts.
 */
package com.syrinor.bbcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * Starts the app as a user does and prints what each screen shows (README, "Start the app"):
 * mvn -q test -Dtest=StartApp [-Dstart.server=URL]
 * [-Dstart.email=...] [-Dstart.password=...]. Surefire's default includes leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The screens shown so far, each as its class name and its texts. */
    final List<String> screens = new ArrayList<String>();
    /**
     * Toasts already reported, so print adds only a toast that is new since the last screen.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.server", "");
        // Port 0 lets the stub server take a free port; no server is started when a URL is given.
        StubServer server = url.isEmpty() ? new StubServer(0, null).start() : null;
        StubServerRule.point(server != null ? server.url() : url);
        try {
            Activity main = firstLaunch(System.getProperty("start.email", StubServerRule.EMAIL),
                    System.getProperty("start.password", StubServerRule.PASSWORD));
            if (main != null) {
                main.finish();
                say("second launch");
                launch();
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** First launch → guide → login → the main screen, or null when a step stops on a toast. */
    Activity firstLaunch(String email, String password) throws Exception {
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        say("swipe to the next page");
        // Drags from 90% to 10% of the width to turn to the second page; the tap that follows,
        // with equal start and end, leads on to the next screen.
        swipe(pager, pager.getWidth() * 9 / 10, pager.getWidth() / 10);
        print(guide);
        say("tap");
        swipe(pager, pager.getWidth() / 2, pager.getWidth() / 2);
        Activity login = next(guide);
        say("type " + email + " and the password, tap 登录");
        ((TextView) login.findViewById(R.id.login_inputemail)).setText(email);
        ((TextView) login.findViewById(R.id.login_input_pwd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return next(login);
    }

    /** The launcher intent, as the home screen sends it; the screen that the app opens from it. */
    Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = open(intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        if (asked != null) { // the system's permission dialog: the user allows and starts the app again
            // Drops the activity the launcher started before the grant, so next follows only the
            // relaunch.
            shadowOf(launcher).getNextStartedActivity();
            say("allow " + Arrays.toString(asked.requestedPermissions) + ", launch again");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            launcher = open(intent);
        }
        return next(launcher);
    }

    /** The activity that {@code from} asked to start, or null when a toast came instead. */
    public Activity next(Activity from) throws Exception {
        // Toast count on entry, so only a toast shown while waiting ends the wait.
        int shown = ShadowToast.shownToastCount();
        // Up to 600 rounds, each 100 ms of looper time plus 10 ms of real sleep; on timeout or a
        // new toast it prints the current screen and returns null.
        for (int i = 0; i < 600; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return open(intent);
            }
            if (ShadowToast.shownToastCount() > shown) {
                break;
            }
            idle();
        }
        print(from);
        return null;
    }

    Activity open(Intent intent) throws Exception {
        // A parcelled copy means the new activity shares no extras objects with the sender, as
        // between processes on a device.
        intent = sent(intent);
        // Only explicit intents work here, since the class is loaded from the component's name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity act = Robolectric.buildActivity(cls, intent).setup().get();
        String shown = "";
        // same counts consecutive rounds with unchanged texts and resets to 0 on any change, so at
        // least ten idle rounds always run.
        for (int same = 0; same < 10; ) { // until the network replies are in and the screen stays the same
            idle();
            String now = texts(act.getWindow().getDecorView(), new ArrayList<String>()).toString();
            same = now.equals(shown) ? same + 1 : 0;
            shown = now;
        }
        print(act);
        return act;
    }

    /** The intent as the system hands it on: marshalled, so its extras are copies. */
    static Intent sent(Intent intent) {
        // Writes, rewinds to position 0 before reading, then recycles the parcel.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Hands what {@code child} finished with to {@code parent}, which started it for a result. */
    public static void result(Activity child, Activity parent) {
        Intent data = shadowOf(child).getResultIntent();
        // The child's starting intent identifies the request; result data is parcel-copied like
        // any delivered intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : sent(data));
    }

    /** The row of the last shown list (the screen on top) that shows {@code text}, once the list has it. */
    public static View row(Activity act, String text) throws Exception {
        final View[] got = new View[1];
        // Retries through await until a row with the text appears; the last visible list is found
        // again on each try because the list may be replaced as data arrives.
        StubServerRule.await(() -> {
            AbsListView list = lastList(act.getWindow().getDecorView(), null);
            for (int i = 0; list != null && got[0] == null && i < list.getCount(); i++) {
                // With no convertView the adapter builds a fresh row, not the one on screen.
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row, new ArrayList<String>()).contains(text)) {
                    got[0] = row;
                    // Stores the list and position in the row's tag under R.id.listview so tap and
                    // item can find them later.
                    row.setTag(R.id.listview, new Object[]{list, i});
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static AbsListView lastList(View v, AbsListView last) {
        // Depth-first in child order, so the last visible AbsListView wins; an invisible view
        // hides its whole subtree, and a list's own children are not searched.
        if (v.getVisibility() == View.VISIBLE && v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            last = lastList(((ViewGroup) v).getChildAt(i), last);
        }
        return last;
    }

    /** Taps a row that {@link #row} found. */
    public static void tap(View row) {
        // Only rows returned by row carry this tag.
        Object[] at = (Object[]) row.getTag(R.id.listview);
        ((AbsListView) at[0]).performItemClick(row, (Integer) at[1], 0);
    }

    /** The list item of a row that {@link #row} found. */
    public static Object item(View row) {
        Object[] at = (Object[]) row.getTag(R.id.listview);
        return ((AbsListView) at[0]).getItemAtPosition((Integer) at[1]);
    }

    /**
     * Advances the paused main looper by 100 ms of simulated time, then sleeps 10 ms of real time
     * so background work such as network replies can finish.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    /** A finger moving across the view from x0 to x1 (a tap when they are equal). */
    static void swipe(View v, int x0, int x1) throws Exception {
        // Sends eleven events over 220 ms at mid height: down at x0, ten moves in equal tenths, up
        // at x1; for a 1000-pixel pager, 900 to 100 moves through 820, 740 and on to 100.
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    static void say(String what) {
        System.out.println("> " + what);
    }

    void print(Activity act) {
        List<String> shown = texts(act.getWindow().getDecorView(), new ArrayList<String>());
        // A toast shown since the last print is attached to this screen's line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            shown.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        String screen = act.getClass().getSimpleName() + ":" + (shown.isEmpty() ? "" : " " + String.join(" | ", shown));
        screens.add(screen);
        System.out.println(screen);
    }

    /** The texts a user sees, in layout order: shown text or [hint], every list row, a pager's page. */
    public static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // The transformation method is applied so a password field yields its masked form
            // rather than the typed text.
            CharSequence s = tv.getTransformationMethod() == null ? tv.getText()
                    : tv.getTransformationMethod().getTransformation(tv.getText(), tv);
            // Empty text with a hint is written as [hint]; a view with neither adds nothing.
            if (s.length() > 0 || tv.getHint() != null && tv.getHint().length() > 0) {
                out.add(s.length() > 0 ? s.toString() : "[" + tv.getHint() + "]");
            }
        } else if (v instanceof ViewPager) {
            // Pages count from 1: current item 0 of an adapter of 2 gives page 1/2.
            out.add("page " + (((ViewPager) v).getCurrentItem() + 1) + "/" + ((ViewPager) v).getAdapter().getCount());
        }
        // Adapter views contribute every adapter item through fresh views, not only their
        // on-screen children; other groups walk their children.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                texts(a.getView(i, null, (ViewGroup) v), out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
