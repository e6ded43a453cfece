// Stand-in for the StartApp SDK (an ad service, not rebuilt): the interstitial. A load reports
// later, on the main thread: received when StartAppSDK.init was given a non-empty app id, failed
// when it was empty. showAd reports the ad displayed and then hidden, as a user closing it.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {}

    public static void disableSplash() {}

    public static void onBackPressed(Activity activity) {}

    public void loadAd(final AdEventListener listener) {
        final boolean hasId = StartAppSDK.hasAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = hasId;
                if (ready) listener.onReceiveAd(StartAppAd.this);
                else listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(final AdDisplayListener listener) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }

}
