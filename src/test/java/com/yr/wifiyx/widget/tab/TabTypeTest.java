/*
 * Checks that TabType.getEnum maps type strings to tabs, including a default, and that every tab's
 * resId resolves to a state-selector drawable.
 */
package com.yr.wifiyx.widget.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabTypeTest {

    @Test
    public void getEnumMatchesTheTypeAndFallsBackToHome() {
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("home"));
        // "news" maps to the mine tab rather than to a tab of its own.
        assertEquals(TabType.TAB_MINE_TYPE, TabType.getEnum("news"));
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("video"));
    }

    @Test
    public void eachTabDrawableIsASelector() {
        for (TabType tabType : TabType.values()) {
            // Resolving through the application's resources shows each icon changes with its
            // selected state.
            assertTrue(RuntimeEnvironment.getApplication().getDrawable(tabType.resId) instanceof StateListDrawable);
        }
    }
}
