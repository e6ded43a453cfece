// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a banner is a
// plain View. A load reports later, on the main thread: loaded when the placement id is
// non-empty, an error when it is empty. A click on the view reports a click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && !placementId.isEmpty()) listener.onAdLoaded(AdView.this);
                else listener.onError(AdView.this, new AdError());
            }
        });
    }

}
