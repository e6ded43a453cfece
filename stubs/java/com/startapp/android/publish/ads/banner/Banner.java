// Stand-in for the StartApp SDK (an ad service, not rebuilt): a banner is a plain View. A load
// reports later, on the main thread: received when StartAppSDK.init was given a non-empty app id,
// failed when it was empty. A click on the view reports a click.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {

    private BannerListener listener;

    public Banner(Activity activity) {
        super(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(Banner.this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean hasId = StartAppSDK.hasAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasId) listener.onReceiveAd(Banner.this);
                else listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }

}
