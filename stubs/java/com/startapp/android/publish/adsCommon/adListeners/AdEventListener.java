// Stand-in for the StartApp SDK (an ad service, not rebuilt): an interstitial's load outcome.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);

}
