/*
 * Puts StartApp banners and interstitials behind AdProvider. Each load initializes the SDK with
 * the entity id and disables the splash ad, and it passes a flag to init that is true for banners
 * and false for interstitials. Banner readiness is the inherited loaded flag. Interstitial
 * readiness comes from isReady(), and shown, closed, clicked and display-failure events are
 * attached in showInterstitial for each show.
 */
package app.ads.providers;

import android.app.Activity;
import android.view.View;

import com.syroza.mcpe.game.entity.AdsEntity;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppProvider extends AdProvider {

    private StartAppAd startAppAd;
    private Banner bannerView;

    @Override
    public void loadBanner(Activity activity, final AdsEntity entity) {
        loaded = false;
        // The SDK is initialized with the entity id on every banner load, and the Banner created
        // below gets no id of its own.
        StartAppSDK.init(activity, entity.getId(), true);
        StartAppAd.disableSplash();

        bannerView = new Banner(activity);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                // The only place this provider sets loaded to true.
                loaded = true;
                bannerCallback.onBannerLoaded(entity);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                bannerCallback.onBannerFailed(entity);
            }

            @Override
            public void onClick(View view) {
                // Only the receive, fail and click events are forwarded; shown comes from
                // getBannerView.
                bannerCallback.onBannerClicked(entity);
            }
        });

        bannerView.loadAd();
    }

    @Override
    public void loadInterstitial(Activity activity, final AdsEntity entity) {
        // Same initialization as loadBanner, but with the flag false.
        StartAppSDK.init(activity, entity.getId(), false);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);
        // Load results arrive through this listener, while display events are attached later in
        // showInterstitial.
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                interstitialCallback.onInterstitialLoaded(entity);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                interstitialCallback.onInterstitialFailed(entity);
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
    public void showInterstitial(final AdsEntity entity) {
        // startAppAd is set only by loadInterstitial, so that method must run first.
        if(startAppAd.isReady()) {
            // Unlike the other providers, display events come from a listener passed on each show
            // call.
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    interstitialCallback.onInterstitialClosed(entity);
                }

                @Override
                public void adDisplayed(Ad ad) {
                    interstitialCallback.onInterstitialShown(entity);
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    // A ready ad that still fails to display is reported as failed, not as not
                    // ready.
                    interstitialCallback.onInterstitialFailed(entity);
                }

                @Override
                public void adClicked(Ad ad) {
                    interstitialCallback.onInterstitialClicked(entity);
                }
            });
        }
        else interstitialCallback.onInterstitialNotReady(entity);
    }

}
