package app.ads.providers;

import android.app.Activity;
import android.view.View;

import app.ads.callbacks.AdEventCallback;

import com.syroza.mcpe.game.entity.AdsEntity;

/**
 * One ad network's load, show and banner-view steps. Results go to the two callbacks, which are
 * called without null checks and must be set before loading.
 */
public abstract class AdProvider {

    public AdEventCallback interstitialCallback = null;
    public AdEventCallback bannerCallback = null;

    /**
     * Set when a banner load succeeds, cleared when the next one starts. getBannerView returns
     * null until then.
     */
    protected boolean loaded = false;

    public abstract void loadInterstitial(Activity activity, AdsEntity source);
    public abstract void showInterstitial(AdsEntity source);
    public abstract void loadBanner(Activity activity, AdsEntity source);
    public abstract View getBannerView(AdsEntity source);

}
