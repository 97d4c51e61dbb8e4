// Stand-in for the ad service's feed load callback.
package lib.common.app.module.ad;

import c.c.d.b.AdError;

public interface ResultAdListener {
    void onLoaded();

    void onLoadFailed(AdError error);
}
