/*
 * Runs one screen for a chosen span of fake time and prints a diff-style trace. At each 100 ms
 * step it gathers the visible texts, the layouts that have ids and any open dialog. It prints the
 * lines that appeared (+) or vanished (-), any activity started and new EventTracker or StatLogger
 * log lines. Scripted actions from the at property run just before their step's snapshot. shown
 * and reported carry state from one step to the next, and reopen resets shown so the new page
 * prints in full.
 */
package com.yr.wifiyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts one screen under Robolectric and prints, second by second of the fake clock,
 * each change of what it shows and each reported event. Run by the README's start command:
 * -Dscreen=OneKeySpeedActivity|PhoneSpeedActivity|SafeCheckActivity, -Dnet=wifi:SSID|mobile:NAME|none,
 * -Dextras=key=value,... (whole numbers go in as ints), -Dseconds=N, and
 * -Dat="T=net:KIND[:NAME];T=tap:ID;T=back;T=reopen" for actions at second T.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {
    /**
     * Lines of the previous snapshot, compared with the next one so that only changes print.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * The controller of the page now open; it is replaced on reopen so that later destroys act on
     * the new page.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * How many tracked log lines have been printed already, so that each event prints once.
     */
    private int reported;

    @Test
    public void run() throws Exception {
        String name = System.getProperty("screen", "OneKeySpeedActivity");
        // Accepts the short form, e.g. "PhoneSpeed" becomes "PhoneSpeedActivity".
        name = name.endsWith("Activity") ? name : name + "Activity";
        Class<? extends Activity> screen = Class.forName("com.yr.wifiyx.ui.home.activity." + name).asSubclass(Activity.class);
        // The network is set before the page opens so the page sees it at creation.
        network(System.getProperty("net", "wifi:HomeWiFi"));
        controller = Screens.open(screen, intent());
        Activity activity = controller.get();
        // An unset or empty at property gives no actions; otherwise actions are separated by ';'.
        String[] actions = System.getProperty("at", "").isEmpty() ? new String[0] : System.getProperty("at").split(";");
        // Fractional seconds are allowed: -Dseconds=2.5 gives end 2500 ms, so steps 0, 100, …,
        // 2500 run, 26 in all.
        long end = (long) (Double.parseDouble(System.getProperty("seconds", "16")) * 1000);
        for (long t = 0; t <= end; t += 100) {
            for (String action : actions) {
                String[] parts = action.split("=", 2);
                // An action fires only when its time in ms equals a step exactly, so times must be
                // multiples of 0.1 s; "1.25=back" would never match.
                if ((long) (Double.parseDouble(parts[0]) * 1000) == t) {
                    System.out.printf("%6.1fs  >> %s%n", t / 1000.0, parts[1]);
                    activity = act(activity, screen, parts[1]);
                }
            }
            // The snapshot is taken after that step's actions, so their effect shows under the
            // same time stamp.
            print(t, activity);
            // A finishing page is destroyed once, as the system would do, and print skips it from
            // then on.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            Screens.advance(100);
        }
    }

    /**
     * Builds the launch intent from the extras property. Entries without '=' are skipped, and
     * values made only of digits with an optional minus become int extras: count=3 puts the int 3,
     * while name=abc puts a String.
     */
    private static Intent intent() {
        Intent intent = new Intent();
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private static void network(String spec) {
        // Splits at the first colon only, so a name may contain colons; with no name, an empty
        // string is passed.
        String[] parts = spec.split(":", 2);
        Screens.setNetwork(parts[0], parts.length > 1 ? parts[1] : "");
    }

    private Activity act(Activity activity, Class<? extends Activity> screen, String action) {
        if (action.startsWith("net:")) {
            network(action.substring(4));
        } else if (action.startsWith("tap:")) {
            // A tap looks first in the latest dialog if it is still showing and falls back to the
            // page, so an id found in both goes to the dialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? Screens.find(dialog.getWindow().getDecorView(), action.substring(4)) : null;
            if (view == null) {
                view = Screens.find(activity.getWindow().getDecorView(), action.substring(4));
            }
            if (view == null) {
                System.out.println("         no view " + action.substring(4) + " on this page");
            } else {
                view.performClick();
            }
        } else if (action.equals("back")) {
            Screens.pressBack(activity);
        } else if (action.equals("reopen")) {
            // Destroys the old page unless it is already destroyed, then opens a fresh one with a
            // newly built intent; clearing shown makes the whole new page print as added.
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            shown.clear();
            controller = Screens.open(screen, intent());
            return controller.get();
        }
        return activity;
    }

    private void print(long t, Activity activity) {
        if (activity.isDestroyed()) {
            return;
        }
        List<String> now = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), now);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            now.add("dialog open");
            collect(dialog.getWindow().getDecorView(), now);
        }
        if (activity.isFinishing()) {
            now.add("page closed");
        }
        // Each call takes the next started intent, so at most one start prints per step and any
        // further ones print in later steps.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (String line : now) {
            if (!shown.contains(line)) {
                System.out.printf("%6.1fs  + %s%n", t / 1000.0, line);
            }
        }
        for (String line : shown) {
            // A text with an id is matched by its "text id " prefix alone, so a changed value is
            // not also printed as removed; its new value already printed as added. Other lines
            // need a match that starts with the whole old line.
            String key = line.startsWith("text ") && !line.startsWith("text \"") ? line.substring(0, line.indexOf(' ', 5) + 1) : line;
            if (now.stream().noneMatch(l -> l.startsWith(key))) {
                System.out.printf("%6.1fs  - %s%n", t / 1000.0, line);
            }
        }
        shown.clear();
        shown.addAll(now);
        if (started != null) {
            System.out.printf("%6.1fs  started %s%n", t / 1000.0, started.getAction());
        }
        List<String> events = new ArrayList<>();
        // The whole log is read each step; the entries from index reported onward are the ones not
        // yet printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("EventTracker") || item.tag.equals("StatLogger")) {
                events.add(item.tag + ": " + item.msg);
            }
        }
        for (String event : events.subList(reported, events.size())) {
            System.out.printf("%6.1fs  event %s%n", t / 1000.0, event);
        }
        reported = events.size();
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped together with all its children, since isShown needs every
        // ancestor to be visible.
        if (!view.isShown()) {
            return;
        }
        // Views with no id get an empty name.
        String id = view.getId() <= 0 ? "" : view.getResources().getResourceEntryName(view.getId());
        // Text views print only when they hold text; empty ones add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("text " + (id.isEmpty() ? "" : id + " ") + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup && !id.isEmpty() && !id.startsWith("action_bar") && !id.equals("content")) {
            out.add("layout " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
