// Stand-in for the Appnext SDK (an ad service, not rebuilt): a banner request.
package com.appnext.banners;

public class BannerAdRequest {
}
