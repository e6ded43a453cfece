package app.map.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Whether the config and add-ons can be fetched and saved.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when HTTP goes through a proxy (the http.proxyHost system property is set).
     */
    public static boolean isConnectionRestricted() {
        return System.getProperty("http.proxyHost") != null;
    }

    /**
     * True when external storage is not mounted for writing.
     */
    public static boolean isDownloadBlocked() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
