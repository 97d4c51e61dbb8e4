// Stand-in for the ad service's interstitial show callback.
package lib.common.app.module.ad;

import c.c.d.b.AdInfo;

public interface AdShowListener {
    void onAdShow(AdInfo info);

    void onAdClick(AdInfo info);

    void onAdClosed(AdInfo info);
}
