// Stand-in for the ad service: it never has an ad. isAdReady is false, every load answers
// onLoadFailed, and the show methods, reached only after a load, show nothing.
package lib.common.app.module.ad;

import android.app.Activity;
import android.view.ViewGroup;

import c.c.d.b.AdError;
import com.yr.wifiyx.widget.logreport.LogAdType;

public class AdLoader {

    public static boolean isAdReady(String key) {
        return false;
    }

    public static void loadInterstitial(Activity activity, LogAdType type, InterstitialAdListener listener) {
        listener.onLoadFailed(new AdError("no ad for " + type));
    }

    public static void loadFeed(Activity activity, LogAdType type, ResultAdListener listener) {
        listener.onLoadFailed(new AdError("no ad for " + type));
    }

    public static void showInterstitial(Activity activity, LogAdType type, AdShowListener listener) {
    }

    public static void showFeed(Activity activity, ViewGroup container, LogAdType type, BannerAdListener listener) {
    }
}
