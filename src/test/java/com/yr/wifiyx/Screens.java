package com.yr.wifiyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.yr.wifiyx.widget.logreport.LogAdType;
import lib.common.app.module.ad.AdLoader;
import lib.common.app.module.ad.AdShowListener;
import lib.common.app.module.ad.InterstitialAdListener;

/**
 * Drives the app under Robolectric as a user would: sets the network through the app's own
 * connectivity handling, opens a screen, moves the clock and reads what was reported.
 */
public final class Screens {
    /** One frame: view animations keep real time only when the clock moves by 15 ms or less. */
    private static final long FRAME_MS = 15;

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** "wifi" with an SSID, "mobile" with the network's name, or "none"; the app is told by broadcast. */
    public static void setNetwork(String kind, String name) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = null;
        if ("wifi".equals(kind)) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setSSID(name);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        } else if ("mobile".equals(kind)) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mSubtypeName", name);
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One frame, so that a pending traversal of an open screen no longer holds the broadcast back.
        advance(FRAME_MS);
    }

    /** Opens the screen with the intent; frames then come only as the clock is advanced. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ShadowChoreographer.setPaused(true);
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /** Destroys the screens still open, as the system would, so none stays subscribed to EventBus. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** The view with that id name on the screen. */
    public static View view(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), idName);
    }

    /** Moves the clock frame by frame, running what falls due. */
    public static void advance(long ms) {
        for (long done = 0; done < ms; done += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, ms - done)));
        }
    }

    /** The events reported so far: StatLogger's names, or EventTracker's names with their labels. */
    public static List<String> reports(String tag) {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            reports.add(item.msg);
        }
        return reports;
    }

    /** The StatLogger reports that the action makes, as a list's text. */
    public static String reportsOf(Runnable action) {
        int before = reports("StatLogger").size();
        action.run();
        List<String> after = reports("StatLogger");
        return after.subList(before, after.size()).toString();
    }

    /**
     * Goes back by tapping the view with that id name, or by the back key when it is null; checks
     * that the page closes, destroys it as the system would, and returns the reports made.
     */
    public static String goBack(Activity activity, String backIdName) {
        String report = reportsOf(() -> {
            if (backIdName != null) {
                view(activity, backIdName).performClick();
            } else {
                pressBack(activity);
            }
        });
        assertTrue(activity.isFinishing());
        closeAll();
        return report;
    }

    /**
     * Checks a no-network page's dialog: it shows with the page and is reported as popReport;
     * confirm opens the Wi-Fi settings and leaves it open, cancel closes it; each reports its own.
     */
    public static void checkNoNetworkDialog(Activity activity, String popReport) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view(activity, "fl_no_net").isShown());
        assertTrue(reports("StatLogger").contains(popReport));

        assertEquals("[" + popReport + "_WIFI]", reportsOf(() -> find(dialog.getWindow().getDecorView(), "ll_confirm").performClick()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        assertTrue(dialog.isShowing());

        assertEquals("[" + popReport + "_CANCEL]", reportsOf(() -> find(dialog.getWindow().getDecorView(), "ll_cancel").performClick()));
        assertFalse(dialog.isShowing());
    }

    /** The view with that id name, looked up in the given root. */
    public static View find(View root, String idName) {
        Context context = root.getContext();
        return root.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * Gives a screen an interstitial where the ad stand-in has none: its load answers onLoaded,
     * and the ad shown stays open until the test closes it through {@code shown}.
     */
    @Implements(AdLoader.class)
    public static class ShadowInterstitial {
        public static AdShowListener shown;

        @Implementation
        protected static void loadInterstitial(Activity activity, LogAdType type, InterstitialAdListener listener) {
            listener.onLoaded();
        }

        @Implementation
        protected static void showInterstitial(Activity activity, LogAdType type, AdShowListener listener) {
            shown = listener;
        }
    }

    /** The hardware back key, pressed and released. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
