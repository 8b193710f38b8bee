package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // A missing connectivity service counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** The status recorded with login events, as LoginDataRecordHelper records it: connected or not. */
    public static boolean getNetworkStatus(Context context) {
        return isNetworkConnected(context);
    }
}
