// Stand-in for the Appnext SDK (an ad service, not rebuilt): the kind of a loaded ad.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
