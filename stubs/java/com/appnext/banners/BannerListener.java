// Stand-in for the Appnext SDK (an ad service, not rebuilt): a banner's events, each doing
// nothing until overridden.
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerListener {

    public void adImpression() {}

    public void onAdClicked() {}

    public void onAdLoaded(String bannerID, AppnextAdCreativeType creativeType) {}

    public void onError(AppnextError appnextError) {}

}
