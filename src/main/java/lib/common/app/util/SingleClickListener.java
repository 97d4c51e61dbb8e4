package lib.common.app.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, and drops a repeat click within MIN_INTERVAL ms.
 */
public class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private final View.OnClickListener listener;
    private long lastClickTime = -MIN_INTERVAL;

    public SingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
