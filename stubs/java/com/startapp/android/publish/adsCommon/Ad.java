// Stand-in for the StartApp SDK (an ad service, not rebuilt): an ad.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
