/*
 * Puts Appnext banners and interstitials behind AdProvider, passing the entity id as the placement
 * id and forwarding SDK events to the matching callback together with that entity. Banner
 * readiness is the inherited loaded flag, set only by the banner listener's load event.
 * Interstitial readiness is asked of the SDK through isAdLoaded(). A load must come before
 * getBannerView or showInterstitial, and each load replaces the stored view or ad.
 */
package app.ads.providers;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.syroza.mcpe.game.entity.AdsEntity;

public class AppnextProvider extends AdProvider {

    private Interstitial interstitialAd;
    private BannerView bannerView;

    @Override
    public void loadBanner(Activity activity, final AdsEntity entity) {
        // Cleared first so getBannerView reports not ready while this new view loads.
        loaded = false;
        bannerView = new BannerView(activity);
        // The entity id serves as the placement id.
        bannerView.setPlacementId(entity.getId());
        bannerView.setBannerSize(BannerSize.BANNER);
        bannerView.setBannerListener(new BannerListener() {

            @Override
            public void adImpression() {
                super.adImpression();
                // An impression is reported as shown, as getBannerView also does when it hands out
                // the view.
                bannerCallback.onBannerShown(entity);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                bannerCallback.onBannerClicked(entity);
            }

            @Override
            public void onAdLoaded(String bannerID, AppnextAdCreativeType creativeType) {
                super.onAdLoaded(bannerID, creativeType);
                // The only place this provider sets loaded to true.
                loaded = true;
                bannerCallback.onBannerLoaded(entity);
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                // An error leaves loaded false, so getBannerView returns null.
                bannerCallback.onBannerFailed(entity);
            }

        });

        // A default BannerAdRequest is sent, with no options set on it.
        bannerView.loadAd(new BannerAdRequest());
    }

    @Override
    public void loadInterstitial(Activity activity, final AdsEntity entity) {
        // The placement id goes into the constructor, and each call replaces the previous
        // Interstitial.
        interstitialAd = new Interstitial(activity, entity.getId());
        interstitialAd.loadAd();
        // Each SDK callback maps to one interstitialCallback method; none reports shown, because
        // showInterstitial does that itself.
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                interstitialCallback.onInterstitialFailed(entity);
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                interstitialCallback.onInterstitialClosed(entity);
            }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                interstitialCallback.onInterstitialClicked(entity);
            }
        });
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementID, AppnextAdCreativeType creativeType) {
                // Nothing is stored locally; showInterstitial asks isAdLoaded() instead.
                interstitialCallback.onInterstitialLoaded(entity);
            }
        });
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
        // Shown is reported right after showAd() is called, not from an SDK event; an ad that is
        // not loaded reports not ready.
        if(interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
            interstitialCallback.onInterstitialShown(entity);
        }
        else interstitialCallback.onInterstitialNotReady(entity);
    }

}
