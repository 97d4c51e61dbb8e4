/*
 * Drives PhoneSpeedActivity under Robolectric through the Screens helpers, which open the page,
 * move the clock forward, find views by id name and collect logged reports by tag. The stored
 * "phone_speed_finish_time" value picks the flow before opening: a recent time gives the short
 * flow, and an old or zero time gives the full count-up flow. The full flow stores the finish time
 * and bumps a finish counter. tearDown closes every opened screen after each test, so no page
 * outlives its test.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.yr.wifiyx.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import lib.common.app.util.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class PhoneSpeedActivityTest {
    /** Past the end of the full flow's result step. */
    private static final long FULL_FLOW_MS = 18500;

    @After
    public void tearDown() {
        // Runs after each test so an open activity or its pending timers cannot leak into the next
        // test's reports.
        Screens.closeAll();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PhoneSpeedActivity open() {
        // Every test but the random-ad one opens through here, so the count-up always targets 800,
        // shown as "800.0".
        return Screens.open(PhoneSpeedActivity.class, new Intent().putExtra("ram", 800)).get();
    }

    private static SharedPreferences prefs() {
        // The finish counter "phone_speed_finish" is read straight from this private file rather
        // than through SpUtil.
        return app().getSharedPreferences("wifiyx", Context.MODE_PRIVATE);
    }

    @Test
    public void fullSpeedUpCountsToTheRamFigureAndStoresTheFinishTime() {
        PhoneSpeedActivity activity = open();
        // At 5.7 s the count has already reached the ram figure, before the result step appears.
        Screens.advance(5700);
        assertEquals("800.0", ((TextView) Screens.view(activity, "tv_speed_num")).getText().toString());
        // 18500 − 5700 = 12800 ms more, so the total time since opening equals FULL_FLOW_MS.
        Screens.advance(FULL_FLOW_MS - 5700);

        assertTrue(Screens.view(activity, "ll_dh_c").isShown());
        assertEquals("800.0", ((TextView) Screens.view(activity, "tv_speed_num_second")).getText().toString());
        // One full run raises the counter from the default 0 to 1.
        assertEquals(1, prefs().getInt("phone_speed_finish", 0));
        assertTrue(SpUtil.getLong(app(), "phone_speed_finish_time", 0) > 0);
        assertTrue(Screens.reports("StatLogger").contains("PAGE_SJJSWC_LOAD"));
    }

    @Test
    @Config(shadows = Screens.ShadowInterstitial.class)
    public void closingTheAdDuringTheCountShowsTheResultAreaAlone() {
        PhoneSpeedActivity activity = open();
        Screens.advance(3000);
        // reportsOf captures only the reports logged inside the lambda, so closing the captured ad
        // at 3 s must yield exactly the completion report, ahead of the count's own end.
        assertEquals("[PAGE_SJJSWC_LOAD]", Screens.reportsOf(() -> Screens.ShadowInterstitial.shown.onAdClosed(null)));
        assertTrue(Screens.view(activity, "ll_dh_c").isShown());
        assertFalse(Screens.view(activity, "fl_dh_a").isShown());
    }

    @Test
    public void withinTheIntervalTheShortFlowShowsTheBestState() {
        // A finish time 1 s in the past lies inside the interval, which forces the short flow.
        long finished = System.currentTimeMillis() - 1000;
        SpUtil.putLong(app(), "phone_speed_finish_time", finished);
        PhoneSpeedActivity activity = open();

        assertEquals("手机速度已达最佳", ((TextView) Screens.view(activity, "tv_title_js")).getText().toString());
        assertFalse(Screens.view(activity, "rl_js_num").isShown());
        assertTrue(Screens.view(activity, "ll_dh_b").isShown());
        assertTrue(Screens.reports("StatLogger").contains("PAGE_WXJS_LOAD"));
        Screens.advance(3100);
        assertTrue(Screens.view(activity, "ll_dh_c").isShown());
        assertTrue(Screens.reports("StatLogger").contains("PAGE_WXJSWC_LOAD"));
        // The short flow leaves the stored time untouched, so the interval still runs from the
        // last full run.
        assertEquals(finished, SpUtil.getLong(app(), "phone_speed_finish_time", 0));
    }

    @Test
    public void afterTheIntervalTheFullFlowRunsAgain() {
        // The shipped config asks for 300 s between full runs.
        SpUtil.putLong(app(), "phone_speed_finish_time", System.currentTimeMillis() - 301_000);
        PhoneSpeedActivity activity = open();

        assertTrue(Screens.view(activity, "fl_dh_a").isShown());
        assertFalse(Screens.view(activity, "ll_dh_b").isShown());
        assertFalse(Screens.reports("StatLogger").contains("PAGE_WXJS_LOAD"));
    }

    @Test
    public void randomAdTypePicksTheRandomPageLoadReport() {
        // This open carries no ram extra, and only the newest report is checked, because earlier
        // opens also log.
        Screens.open(PhoneSpeedActivity.class, new Intent().putExtra("ad_type_show", "random"));
        List<String> reports = Screens.reports("StatLogger");
        assertEquals("P_PHONE_RANDOM", reports.get(reports.size() - 1));
        // Closed here so the next open starts with no activity left over from the random-ad case.
        Screens.closeAll();

        open();
        reports = Screens.reports("StatLogger");
        assertEquals("PAGE_SJJS_LOAD", reports.get(reports.size() - 1));
    }

    /** Opens the page in the given flow, waits, goes back by iv_back or the key, and returns the report. */
    private static String backReport(boolean shortFlow, long waitMs, boolean backButton) {
        // Now gives the short flow; 0 lies far outside any interval, so the full flow runs.
        SpUtil.putLong(app(), "phone_speed_finish_time", shortFlow ? System.currentTimeMillis() : 0);
        PhoneSpeedActivity activity = open();
        Screens.advance(waitMs);
        // A null id means the system back key is used instead of a tap on a view.
        return Screens.goBack(activity, backButton ? "iv_back" : null);
    }

    @Test
    public void backReportsTheFlowAndStage() {
        // Covers both flows, each before and after its result step. The 2 s and 1 s waits fall
        // before the result, and FULL_FLOW_MS and 3.1 s fall after it. Both the back button and
        // the back key are used.
        assertEquals("[BTN_SJJS_BACK]", backReport(false, 2000, true));
        assertEquals("[BTN_SJJSWC_BACK]", backReport(false, FULL_FLOW_MS, false));
        assertEquals("[BTN_WXJS_BACK]", backReport(true, 1000, false));
        assertEquals("[BTN_WXJSWC_BACK]", backReport(true, 3100, true));
    }
}
