/*
 * Puts Facebook Audience Network banners and interstitials behind AdProvider, forwarding SDK
 * listener events with the entity whose id is the placement id. Banners use the inherited loaded
 * flag, which getBannerView checks. For interstitials, the SDK reports shown through
 * onInterstitialDisplayed, so showInterstitial only calls show() or reports not ready.
 * Impression-logging events are received but ignored.
 */
package app.ads.providers;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syroza.mcpe.game.entity.AdsEntity;

public class FacebookProvider extends AdProvider {

    private InterstitialAd interstitialAd;
    private AdView bannerView;

    @Override
    public void loadBanner(Activity activity, final AdsEntity entity) {
        loaded = false;
        // Placement id and size both go to the constructor; BANNER_HEIGHT_50 is the 50dp-high
        // banner.
        bannerView = new AdView(activity, entity.getId(), AdSize.BANNER_HEIGHT_50);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                bannerCallback.onBannerFailed(entity);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                bannerCallback.onBannerLoaded(entity);
            }

            @Override
            public void onAdClicked(Ad ad) {
                bannerCallback.onBannerClicked(entity);
            }

            // Left empty, so banner shown events come only from getBannerView.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        bannerView.loadAd();
    }

    @Override
    public void loadInterstitial(Activity activity, final AdsEntity entity) {
        // The listener is attached before loadAd() below, so load results reach it.
        interstitialAd = new InterstitialAd(activity, entity.getId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Shown comes from this SDK display event, so showInterstitial reports nothing
                // itself on success.
                interstitialCallback.onInterstitialShown(entity);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialCallback.onInterstitialClosed(entity);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialCallback.onInterstitialFailed(entity);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialCallback.onInterstitialLoaded(entity);
            }

            @Override
            public void onAdClicked(Ad ad) {
                interstitialCallback.onInterstitialClicked(entity);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public View getBannerView(AdsEntity entity) {
        if(loaded) {
            bannerCallback.onBannerShown(entity);
            return bannerView;
        }

        bannerCallback.onBannerNotReady(entity);
        return null;
    }

    @Override
    public void showInterstitial(AdsEntity entity) {
        // The null check covers a call made before any loadInterstitial; both that case and an
        // unloaded ad report not ready.
        if(interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
        else interstitialCallback.onInterstitialNotReady(entity);
    }

}
