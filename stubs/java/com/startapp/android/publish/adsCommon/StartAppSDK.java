// Stand-in for the StartApp SDK (an ad service, not rebuilt): keeps the app id that the ads'
// loads are judged by.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    private static String appId;

    public static void init(Activity activity, String id, boolean returnAds) {
        appId = id;
    }

    public static boolean hasAppId() {
        return appId != null && !appId.isEmpty();
    }

}
