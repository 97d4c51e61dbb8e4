/*
 * Drives SafeCheckActivity under Robolectric, with Screens setting the reported network type and
 * name before the page opens, then moving the clock and reading views and logged reports. A
 * connected network runs the check animation to its finish view; no network shows a dialog
 * instead. EventTracker events carry the network name as a label after the event name, while
 * StatLogger events carry only the name. Back reports depend on the stage reached and on the
 * network at the moment of the tap.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yr.wifiyx.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SafeCheckActivityTest {
    /** Past the finish view: layer D's slide ends at about 2.6 s, and the finish view follows 10 s later. */
    private static final long CHECK_MS = 13000;

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static SafeCheckActivity open() {
        return Screens.open(SafeCheckActivity.class, new Intent()).get();
    }

    private static String text(SafeCheckActivity activity, String idName) {
        return ((TextView) Screens.view(activity, idName)).getText().toString();
    }

    @Test
    public void connectedCheckRunsToTheFinishView() {
        // A mobile connection named "LTE" sets both the type text and the title built from it.
        Screens.setNetwork("mobile", "LTE");
        SafeCheckActivity activity = open();
        assertEquals("LTE", text(activity, "tv_net_type"));
        assertEquals("LTE已经连上", text(activity, "tv_net_type_title"));
        assertTrue(Screens.reports("EventTracker").contains("PAGE_AQJC_LOAD LTE"));
        // By 3 s the first layer is hidden and the title has moved on to signal analysis.
        Screens.advance(3000);
        assertEquals("信号分析中", text(activity, "tv_title"));
        assertFalse(Screens.view(activity, "fl_safe_check_a").isShown());
        // The remaining 10 s bring the total to CHECK_MS, past the finish view.
        Screens.advance(CHECK_MS - 3000);

        assertTrue(Screens.view(activity, "ll_safe_check_finish").isShown());
        assertFalse(Screens.view(activity, "ll_dh_b").isShown());
        assertTrue(Screens.reports("EventTracker").contains("PAGE_AQJCWC_LOAD LTE"));
        assertTrue(Screens.reports("StatLogger").contains("PAGE_AQJCWC_LOAD"));
    }

    @Test
    @Config(shadows = Screens.ShadowInterstitial.class)
    public void closingTheAdShowsTheFinishViewOnce() {
        Screens.setNetwork("mobile", "LTE");
        SafeCheckActivity activity = open();
        // Closed while layer D's first slide runs.
        Screens.advance(2300);
        // Closing the ad at 2.3 s logs the completion report at once, before the animation ends.
        assertEquals("[PAGE_AQJCWC_LOAD]", Screens.reportsOf(() -> Screens.ShadowInterstitial.shown.onAdClosed(null)));
        // Running the clock past the normal finish logs nothing more, so completion is reported
        // only once per page.
        assertEquals("[]", Screens.reportsOf(() -> Screens.advance(CHECK_MS)));
        assertTrue(Screens.view(activity, "ll_safe_check_finish").isShown());
        assertFalse(Screens.view(activity, "fl_dh_a").isShown());
        // The middle layer is GONE, not merely hidden behind the finish view.
        assertEquals(View.GONE, Screens.view(activity, "ll_safe_check_b").getVisibility());
        Screens.closeAll();

        // The ad stays open past the finish view.
        open();
        Screens.advance(CHECK_MS);
        // With the finish already reached, closing the ad afterwards reports nothing.
        assertEquals("[]", Screens.reportsOf(() -> Screens.ShadowInterstitial.shown.onAdClosed(null)));
    }

    @Test
    public void noNetworkDialogCancelsOrOpensWifiSettings() {
        Screens.setNetwork("none", "");
        // With no connection the page opens on the dialog, whose cancel and settings paths are
        // checked under the POP_AQJC prefix.
        Screens.checkNoNetworkDialog(open(), "POP_AQJC");
    }

    /** Opens the page on the network, waits, changes the network if asked, taps back and returns the report. */
    private static String backReport(String network, long waitMs, String networkLater) {
        Screens.setNetwork(network, "HomeWiFi");
        SafeCheckActivity activity = open();
        Screens.advance(waitMs);
        if (networkLater != null) {
            // The network changes after the wait and before the tap, so the report reflects the
            // state at the tap.
            Screens.setNetwork(networkLater, "HomeWiFi");
        }
        return Screens.goBack(activity, "tv_title_back");
    }

    @Test
    public void backReportsTheStateAndClosesThePage() {
        // In order: no network, wifi mid-check at 5 s, wifi past the finish, and no network that
        // returns to wifi, which reports like a running check.
        assertEquals("[BTN_AQJC_WW_BACK]", backReport("none", 100, null));
        assertEquals("[BTN_AQJC_BACK]", backReport("wifi", 5000, null));
        assertEquals("[BTN_AQJCWC_BACK]", backReport("wifi", CHECK_MS, null));
        // The network comes back while the no-network page is open.
        assertEquals("[BTN_AQJC_BACK]", backReport("none", 100, "wifi"));
    }
}
