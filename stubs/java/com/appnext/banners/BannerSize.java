// Stand-in for the Appnext SDK (an ad service, not rebuilt): the banner size.
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
