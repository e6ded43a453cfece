/*
 * Declares twelve event methods, six for banners and six mirroring them for interstitials (loaded,
 * failed, shown, clicked, closed, not ready), and each one is handed the AdsEntity the event
 * concerns.
 */
package app.ads.callbacks;

import com.syroza.mcpe.game.entity.AdsEntity;

/**
 * What an AdProvider reports of its banner and interstitial ads.
 */
public interface AdEventCallback {

    void onBannerLoaded(AdsEntity ad);
    void onBannerFailed(AdsEntity ad);
    void onBannerShown(AdsEntity ad);
    void onBannerClicked(AdsEntity ad);
    void onBannerClosed(AdsEntity ad);
    void onBannerNotReady(AdsEntity ad);

    void onInterstitialLoaded(AdsEntity ad);
    void onInterstitialFailed(AdsEntity ad);
    void onInterstitialShown(AdsEntity ad);
    void onInterstitialClicked(AdsEntity ad);
    void onInterstitialClosed(AdsEntity ad);
    void onInterstitialNotReady(AdsEntity ad);

}
