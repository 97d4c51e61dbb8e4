// Stand-in for the statistics report service: writes each event to the Android log.
package lib.common.app.module.report;

import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

public class StatLogger {
    public static final String TAG = "StatLogger";

    public static void report(LogInnerType type) {
        Log.i(TAG, type.name());
    }
}
