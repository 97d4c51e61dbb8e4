/*
 * Checks WifiApplication under Robolectric and relies on the application's onCreate having run
 * before each test. It checks that the shipped config is loaded, that network changes set through
 * Screens reach ToolConfigHolder, and that the EventBus post comes only while connected. The test
 * object subscribes itself to collect the posts.
 */
package com.yr.wifiyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lib.common.app.config.ToolConfigHolder;
import lib.common.app.event.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class WifiApplicationTest {
    private final List<String> posted = new ArrayList<>();

    /**
     * Records each posted event as key=value, e.g. "network_state_info=WiFi".
     */
    @Subscribe
    public void onMessage(MessageEvent event) {
        posted.add(event.getKey() + "=" + event.getValue());
    }

    @After
    public void tearDown() {
        // Only one test registers this object, so the check stops the other tests from
        // unregistering a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void startLoadsTheShippedConfig() {
        // These bounds are the values in the tool_config.json asset that ships with the app.
        assertEquals(10, ToolConfigHolder.toolConfig.TOOL_ONE_KEY_ACCELERATION.min);
        assertEquals(30, ToolConfigHolder.toolConfig.TOOL_ONE_KEY_ACCELERATION.max);
        assertTrue(ToolConfigHolder.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0);
    }

    @Test
    public void networkChangesReachTheHolder() {
        Screens.setNetwork("wifi", "HomeWiFi");
        assertTrue(ToolConfigHolder.isNetConnected);
        assertEquals("WiFi", ToolConfigHolder.netType);

        Screens.setNetwork("mobile", "LTE");
        assertTrue(ToolConfigHolder.isNetConnected);
        assertEquals("LTE", ToolConfigHolder.netType);

        Screens.setNetwork("none", "");
        assertFalse(ToolConfigHolder.isNetConnected);
    }

    @Test
    public void reconnectPostsTheNetworkAndALossPostsNothing() {
        EventBus.getDefault().register(this);
        // Registering before the loss means an empty list proves a disconnect posts nothing.
        Screens.setNetwork("none", "");
        assertTrue(posted.isEmpty());

        Screens.setNetwork("wifi", "HomeWiFi");
        // Exactly one post with the Wi-Fi type: the earlier disconnect added none.
        assertEquals(List.of("network_state_info=WiFi"), posted);
    }
}
