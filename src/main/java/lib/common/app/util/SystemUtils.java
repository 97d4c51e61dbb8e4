/*
 * Opens the system Wi-Fi settings screen from any kind of context.
 */
package lib.common.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SystemUtils {

    /** Opens the system Wi-Fi settings. */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, as there
        // is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
