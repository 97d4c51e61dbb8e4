package lib.common.app.helper.page;

import android.app.Activity;
import android.content.Intent;

public class ActivityHelper {

    /**
     * Called as a page closes: when it is the only page in its task, the app's launch screen is
     * opened, if the package has one, so that leaving the page does not leave the app.
     */
    public static void onPageBack(Activity activity) {
        if (!activity.isTaskRoot()) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        }
    }
}
