// Stand-in for the Appnext SDK (an ad service, not rebuilt): a banner is a plain View. A load
// reports later, on the main thread: loaded when the placement id is non-empty, an error when it
// is empty. A click on the view reports a click.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerView extends View {

    private String placementId;
    private BannerListener listener = new BannerListener();

    public BannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked();
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {}

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && !placementId.isEmpty())
                    listener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
                else listener.onError(new AppnextError());
            }
        });
    }

}
