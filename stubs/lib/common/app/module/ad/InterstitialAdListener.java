// Stand-in for the ad service's interstitial load callback.
package lib.common.app.module.ad;

import c.c.d.b.AdError;

public interface InterstitialAdListener {
    void onLoaded();

    void onLoadFailed(AdError error);
}
