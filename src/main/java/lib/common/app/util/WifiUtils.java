/*
 * Returns the device's current Wi-Fi connection details through the system WifiManager.
 */
package lib.common.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /** The current Wi-Fi connection, as WifiManager reports it. */
    public static WifiInfo getWifiInfo(Context context) {
        // The application context is used so the system service holds no reference to an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
