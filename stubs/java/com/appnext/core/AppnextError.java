// Stand-in for the Appnext SDK (an ad service, not rebuilt): a failed load.
package com.appnext.core;

public class AppnextError {
}
