/*
 * Puts Google Mobile Ads banners and interstitials behind AdProvider. Each SDK listener event goes
 * to bannerCallback or interstitialCallback, together with the AdsEntity whose id served as the ad
 * unit id. loadBanner or loadInterstitial must run before getBannerView or showInterstitial, and
 * both callbacks must be set before SDK events arrive. Every load builds a new SDK object in a
 * field, so later calls act only on the newest one. Banner readiness is the inherited loaded flag;
 * interstitial readiness is asked of the SDK.
 */
package app.ads.providers;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syroza.mcpe.game.entity.AdsEntity;

public class AdMobProvider extends AdProvider {

    /**
     * Holds the ad from the latest loadInterstitial call; showInterstitial reads it directly, so a
     * load has to happen first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the latest banner; getBannerView hands out this same instance once loaded is true.
     */
    private AdView bannerView;

    @Override
    public void loadBanner(Activity activity, final AdsEntity entity) {
        // Each call replaces any earlier banner view with a new one, not loaded until it reports.
        loaded = false;
        bannerView = new AdView(activity);
        // AdSize.BANNER is the SDK's standard fixed banner size, and the ad unit id comes from the
        // entity.
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(entity.getId());

        bannerView.setAdListener(new AdListener() {

            // Both onAdClicked() and onAdLeftApplication() forward to onBannerClicked.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // The callback field is read when the event fires, not when the listener is made,
                // and the captured entity tells the receiver which configured ad the event belongs
                // to.
                bannerCallback.onBannerClicked(entity);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failure leaves loaded false, so getBannerView keeps reporting not ready until
                // a later load succeeds.
                bannerCallback.onBannerFailed(entity);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Reported as shown, the same event getBannerView sends when it returns the view.
                bannerCallback.onBannerShown(entity);
            }

            // onAdImpression() only calls the superclass and reports nothing.
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            // This is the only place that sets loaded true for this provider.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;
                bannerCallback.onBannerLoaded(entity);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                bannerCallback.onBannerClicked(entity);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the opened ad only reports closed; loaded and the stored view stay as
                // they are.
                bannerCallback.onBannerClosed(entity);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        // Only the banner request adds this device id; the interstitial request below is built
        // without it.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        bannerView.loadAd(adRequest);
    }

    @Override
    public void loadInterstitial(Activity activity, final AdsEntity entity) {
        // A new InterstitialAd replaces the previous one on every call, so showInterstitial checks
        // only the newest.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(entity.getId());
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Apart from onAdFailedToLoad, these overrides skip the superclass call, unlike
                // the banner listener.
                interstitialCallback.onInterstitialClicked(entity);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialCallback.onInterstitialFailed(entity);
            }

            @Override
            public void onAdLoaded() {
                // No local flag is set here; showInterstitial asks the SDK through isLoaded()
                // instead.
                interstitialCallback.onInterstitialLoaded(entity);
            }

            @Override
            public void onAdClosed() {
                interstitialCallback.onInterstitialClosed(entity);
            }
        });
    }

    /**
     * Reports shown on every successful call, besides any shown event from onAdOpened() in the listener.
     */
    @Override
    public View getBannerView(AdsEntity entity) {
        if(loaded) {
            bannerCallback.onBannerShown(entity);
            return bannerView;
        }

        // Reached when no banner load has succeeded since the last loadBanner, whether it is
        // pending, failed or never started; the caller gets null and must handle it.
        bannerCallback.onBannerNotReady(entity);
        return null;
    }

    @Override
    public void showInterstitial(AdsEntity entity) {
        // onInterstitialShown fires right after show() is called, not from a listener event.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialCallback.onInterstitialShown(entity);
        }
        else interstitialCallback.onInterstitialNotReady(entity);
    }

}
