/*
 * Tests OneKeySpeedActivity through Screens. Each test sets the network first, opens the page with
 * an optional ad_type_show extra, moves the fake clock, then reads views by id name and checks the
 * StatLogger reports. The timing used is that about 3.5 s in, the page shows the Wi-Fi speed-up
 * tip, and by 14.5 s it has reached the result stage with ll_dh_c visible. tearDown destroys every
 * page opened, so none stays subscribed to EventBus between tests.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yr.wifiyx.Screens;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.common.app.config.ToolConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class OneKeySpeedActivityTest {

    @After
    public void tearDown() {
        // Destroys every page a test opened, including several opened within one test.
        Screens.closeAll();
    }

    private static OneKeySpeedActivity open(String adType) {
        // A null adType still puts the extra, as a null String.
        return Screens.open(OneKeySpeedActivity.class, new Intent().putExtra("ad_type_show", adType)).get();
    }

    private static String text(OneKeySpeedActivity activity, String idName) {
        return ((TextView) Screens.view(activity, idName)).getText().toString();
    }

    /** The percentage shown at the result stage, after the whole timeline has run. */
    private static int resultPercent() {
        OneKeySpeedActivity activity = open(null);
        // 14.5 s is past the whole timeline, so the result stage is showing.
        Screens.advance(14500);
        String shown = text(activity, "tv_speed_num");
        // The two result texts must agree before the digits are taken; stripping non-digits turns
        // a text such as "25%" into 25.
        assertEquals(shown, text(activity, "tv_speed"));
        return Integer.parseInt(shown.replaceAll("\\D", ""));
    }

    /**
     * A config with only the one-key bounds set; the phone speed-up part stays null.
     */
    private static ToolConfigNewBean oneKeyConfig(int min, int max) {
        ToolConfigNewBean config = new ToolConfigNewBean();
        config.TOOL_ONE_KEY_ACCELERATION = new ToolConfigNewBean.OneKeyAcceleration();
        config.TOOL_ONE_KEY_ACCELERATION.min = min;
        config.TOOL_ONE_KEY_ACCELERATION.max = max;
        return config;
    }

    @Test
    public void connectedSpeedUpRunsToTheResult() {
        Screens.setNetwork("wifi", "HomeWiFi");
        OneKeySpeedActivity activity = open(null);
        assertEquals("WiFi  网速优化", text(activity, "tv_title_net"));
        Screens.advance(3500);
        assertEquals("正在加速WiFi网络...", text(activity, "tv_tip"));
        Screens.advance(11000);

        assertTrue(Screens.view(activity, "ll_dh_c").isShown());
        assertFalse(Screens.view(activity, "ll_dh_b").isShown());
        int percent = Integer.parseInt(text(activity, "tv_speed_num").replaceAll("\\D", ""));
        // With the shipped config (min 10, max 30), the result falls in [10, 30), so max itself is
        // never shown.
        assertTrue(percent >= 10 && percent < 30);
        assertTrue(Screens.reports("StatLogger").contains("PAGE_WFJSWC_LOAD"));
    }

    @Test
    public void percentageComesFromTheConfigOnlyWhenItsRangeHolds() {
        Screens.setNetwork("wifi", "HomeWiFi");
        // Min 40 and max 41 leave exactly one value, so the result must be 40: the upper bound is
        // exclusive.
        ToolConfigHolder.toolConfig = oneKeyConfig(40, 41);
        assertEquals(40, resultPercent());

        // Equal bounds (an empty range), a zero min and no config at all each make the page fall
        // back to its own range of 5 to 19.
        ToolConfigHolder.toolConfig = oneKeyConfig(40, 40);
        int empty = resultPercent();
        assertTrue(empty >= 5 && empty < 20);

        ToolConfigHolder.toolConfig = oneKeyConfig(0, 41);
        int percent = resultPercent();
        assertTrue(percent >= 5 && percent < 20);

        ToolConfigHolder.toolConfig = null;
        percent = resultPercent();
        assertTrue(percent >= 5 && percent < 20);
    }

    @Test
    public void noNetworkDialogCancelsOrOpensWifiSettings() {
        Screens.setNetwork("none", "");
        // A page opened offline must show its no-network dialog, reported as POP_WFJS; Screens
        // then checks both of its buttons.
        Screens.checkNoNetworkDialog(open(null), "POP_WFJS");
    }

    /** Opens the page on the network, waits, goes back by the title bar or the key, and returns the report. */
    private static String backReport(String network, long waitMs, boolean titleBar) {
        // The name is used only for Wi-Fi; "none" ignores it.
        Screens.setNetwork(network, "HomeWiFi");
        OneKeySpeedActivity activity = open(null);
        Screens.advance(waitMs);
        return Screens.goBack(activity, titleBar ? "tv_title_back" : null);
    }

    @Test
    public void backReportsTheStateByTitleBarAndKey() {
        // Three states, each checked by the title bar and by the back key: offline after 0.1 s,
        // mid-speed-up at 5 s and the result at 14.5 s. Both ways of leaving give the same report.
        assertEquals("[BTN_WFJS_WW_BACK]", backReport("none", 100, true));
        assertEquals("[BTN_WFJS_BACK]", backReport("wifi", 5000, true));
        assertEquals("[BTN_WFJSWC_BACK]", backReport("wifi", 14500, true));
        assertEquals("[BTN_WFJS_WW_BACK]", backReport("none", 100, false));
        assertEquals("[BTN_WFJS_BACK]", backReport("wifi", 5000, false));
        assertEquals("[BTN_WFJSWC_BACK]", backReport("wifi", 14500, false));
    }

    /** Keeps what EventBus caught from a subscriber. */
    public static class SubscriberFailures {
        final List<Throwable> caught = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            // Keeps the exception a subscriber threw, which EventBus catches and posts as this
            // event instead of rethrowing it.
            caught.add(event.throwable);
        }
    }

    @Test
    public void backAfterTheNetworkReturnsOnTheNoNetworkPage() {
        Screens.setNetwork("none", "");
        OneKeySpeedActivity activity = open(null);
        SubscriberFailures failures = new SubscriberFailures();
        // Listening only while the network returns catches any exception thrown by the page's own
        // subscriber for that event; the list must stay empty.
        EventBus.getDefault().register(failures);
        Screens.setNetwork("wifi", "HomeWiFi");
        EventBus.getDefault().unregister(failures);
        assertEquals("[]", failures.caught.toString());
        // Once back online, the back tap reports the running state's name, not the offline one.
        assertEquals("[BTN_WFJS_BACK]", Screens.reportsOf(() -> Screens.view(activity, "tv_title_back").performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = Screens.ShadowInterstitial.class)
    public void closingTheAdShowsTheResultOnce() {
        // With the interstitial shadow, loading succeeds at once and the ad stays open until
        // onAdClosed is called by hand.
        Screens.setNetwork("wifi", "HomeWiFi");
        OneKeySpeedActivity activity = open(null);
        Screens.advance(5000);
        // Closing the ad at 5 s jumps to the result and reports it once; the next 10 s, which pass
        // the timeline's own result stage, report nothing more.
        assertEquals("[PAGE_WFJSWC_LOAD]", Screens.reportsOf(() -> Screens.ShadowInterstitial.shown.onAdClosed(null)));
        assertTrue(Screens.view(activity, "ll_dh_c").isShown());
        assertEquals("[]", Screens.reportsOf(() -> Screens.advance(10000)));
        Screens.closeAll();

        // The ad stays open past the timeline's result stage.
        activity = open(null);
        Screens.advance(14500);
        // The timeline reached the result first, so closing the ad now must neither report again
        // nor hide the result.
        assertEquals("[]", Screens.reportsOf(() -> Screens.ShadowInterstitial.shown.onAdClosed(null)));
        assertEquals(View.VISIBLE, Screens.view(activity, "ll_dh_c").getVisibility());
    }

    @Test
    public void networkEventRewritesTheTitleLine() {
        Screens.setNetwork("wifi", "HomeWiFi");
        OneKeySpeedActivity activity = open(null);
        // On Wi-Fi, the name line carries the SSID set through Screens.
        assertTrue(text(activity, "tv_wifi_name").contains("HomeWiFi"));

        // The open page updates without reopening: the title takes the mobile network's name and
        // the Wi-Fi name line is emptied.
        Screens.setNetwork("mobile", "LTE");
        assertEquals("LTE  网速优化", text(activity, "tv_title_net"));
        assertEquals("", text(activity, "tv_wifi_name"));
    }

    @Test
    public void guideIsReportedOnTheFirstOpenOnly() {
        Screens.setNetwork("wifi", "HomeWiFi");
        open(null);
        Screens.closeAll();
        // Both opens are in one test, so stored settings carry over between them; the guide report
        // must appear once across both opens.
        open(null);
        assertEquals(1, Collections.frequency(Screens.reports("StatLogger"), "GUID_YJJS_EXPOSE"));
    }

    @Test
    public void adTypePicksThePageLoadReport() {
        Screens.setNetwork("wifi", "HomeWiFi");
        // Pairs of an ad_type_show value and its expected load report; null and any unknown value
        // fall back to PAGE_WFJS_LOAD.
        String[][] cases = {{"wifiOn", "P_SPEED_WIFION"}, {"random", "P_SPEED_RANDOM"}, {"wifiOff", "P_SPEED_WIFIOFF"},
                {null, "PAGE_WFJS_LOAD"}, {"other", "PAGE_WFJS_LOAD"}};
        for (String[] c : cases) {
            open(c[0]);
            List<String> reports = Screens.reports("StatLogger");
            // The page-load report is taken as the last entry logged right after the page opens.
            assertEquals(c[1], reports.get(reports.size() - 1));
            Screens.closeAll();
        }
    }
}
