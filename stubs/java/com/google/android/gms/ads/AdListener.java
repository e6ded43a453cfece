// Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry here serves: the ad events,
// each doing nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdImpression() {}

}
