// Stand-in for the analytics event service: writes each event, and its label, to the Android log.
package lib.common.app.stats.tracker;

import android.content.Context;
import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

public class EventTracker {
    public static final String TAG = "EventTracker";

    public static void onEvent(Context context, LogInnerType type) {
        Log.i(TAG, type.name());
    }

    public static void onEventWithLabel(Context context, LogInnerType type, String label) {
        Log.i(TAG, type.name() + " " + label);
    }
}
