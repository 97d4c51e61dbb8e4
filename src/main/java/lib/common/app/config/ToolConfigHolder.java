package lib.common.app.config;

import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

/**
 * App-wide state: the network as last seen by the app, and the tool config.
 */
public class ToolConfigHolder {
    public static boolean isNetConnected;
    /** "WiFi" on Wi-Fi, else the mobile network's name. */
    public static String netType;
    public static ToolConfigNewBean toolConfig;
}
