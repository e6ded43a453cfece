/*
 * Names the supported ad networks; each constructor string is ignored.
 */
package app.ads.providers;

public enum AdProviderType {

    ADMOB("ADMOB"),
    FACEBOOK("FACEBOOK"),
    STARTAPP("STARTAPP"),
    APPNEXT("APPNEXT"),
    APPLOVIN("APPLOVIN"),
    DUMMY("DUMMY");

    AdProviderType(String str) {}

}
