/*
 * At start-up, parses the tool config JSON shipped in the app's assets into
 * ToolConfigHolder.toolConfig, then reads the active network once and again on every connectivity
 * broadcast. updateNetworkState writes the connection flag and type into ToolConfigHolder's static
 * fields. Only while connected does it post them on the default EventBus, so subscribers hear of
 * reconnects but not of losses.
 */
package com.yr.wifiyx;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import lib.common.app.config.ToolConfigHolder;
import lib.common.app.event.MessageEvent;

/**
 * Loads the tool config shipped in assets and keeps ToolConfigHolder's network state current.
 */
public class WifiApplication extends Application {
    static final String CONFIG_FILE = "tool_config.json";

    @Override
    public void onCreate() {
        super.onCreate();
        // If the asset is missing or unreadable, the IOException is only printed and toolConfig
        // keeps its old value, which is null unless something else set it.
        try (Reader reader = new InputStreamReader(getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            ToolConfigHolder.toolConfig = new Gson().fromJson(reader, ToolConfigNewBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The network is read once before the receiver is registered, so the holder is filled even
        // if no broadcast arrives; the receiver is never unregistered in this code.
        updateNetworkState();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the active network into ToolConfigHolder: netType is "WiFi" on Wi-Fi, else the mobile
     * network's name. While connected, the network is posted as "network_state_info".
     */
    void updateNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as disconnected; netType then keeps its last value rather than
        // being cleared.
        ToolConfigHolder.isNetConnected = info != null && info.isConnected();
        if (ToolConfigHolder.isNetConnected) {
            // Any non-Wi-Fi type falls to the subtype name, e.g. an LTE mobile network gives
            // "LTE".
            ToolConfigHolder.netType = info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : info.getSubtypeName();
            EventBus.getDefault().post(new MessageEvent("network_state_info", ToolConfigHolder.netType));
        }
    }
}
