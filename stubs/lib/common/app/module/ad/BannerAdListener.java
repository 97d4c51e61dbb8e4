// Stand-in for the ad service's feed show callback.
package lib.common.app.module.ad;

import c.c.d.b.AdInfo;

public interface BannerAdListener {
    void onAdShow(AdInfo info);

    void onAdClick(AdInfo info);

    void onAdClosed(AdInfo info);
}
