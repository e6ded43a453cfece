// Stand-in for the Appnext SDK (an ad service, not rebuilt): an interstitial's callback.
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);

}
