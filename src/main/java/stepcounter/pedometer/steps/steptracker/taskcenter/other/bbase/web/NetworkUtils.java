/*
 * Static helpers that read carrier and connectivity state for the web bridge and other callers.
 * The operator lookups take a Context, while getNetworkType and isWifi use bbase.getContext().
 * Each of them turns a missing service, a missing network or a thrown exception into "", null or
 * false rather than letting it propagate.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.business.bbase;

public class NetworkUtils {
    /**
     * 返回当前注册网络的 MCC+MNC
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when the telephony service is unavailable.
        return tm != null ? tm.getNetworkOperator() : "";
    }

    /**
     * Sim Card 就绪时返回其 MCC+MNC,否则返回空串
     */
    public static String getSimOperator(Context context) {
        String ret = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // The SIM operator is read only in the READY state, and any exception from these
                // queries is swallowed, which leaves "".
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    ret = tm.getSimOperator();
                }
            }catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Returns the type name of the active network, or null if there is none.
     */
    public static String getNetworkType() {
        // The type name comes from NetworkInfo.getTypeName, for example "WIFI" or "MOBILE"; null
        // covers no context, no service, an IllegalArgumentException, a failure reading the active
        // network and having no active network.
        String result = null;
        ConnectivityManager connectivity;
        try {
            Context context = bbase.getContext();
            if (context == null) {
                return result;
            }

            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return result;
            }
        } catch(IllegalArgumentException iae) {
            return null;
        }

        NetworkInfo activeNetwork;
        try {
            activeNetwork = connectivity.getActiveNetworkInfo();
        } catch(Exception e) {
            return null;
        }
        if (activeNetwork == null) {
            return null;
        }

        result = activeNetwork.getTypeName();

        return result;
    }

    /**
     * Returns true if the active network is a wifi connection.
     */
    public static boolean isWifi() {
        boolean ret = false;

        Context context = bbase.getContext();
        ConnectivityManager connectivity;
        try {
            // The context is not null-checked here; a null context makes this call throw inside
            // the try, and the generic catch turns that into false.
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return ret;
            }
        } catch (IllegalArgumentException iae) {
            return ret;
        } catch (Exception e) {
            return ret;
        }

        NetworkInfo activeNetwork;
        try {
            activeNetwork = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            return ret;
        }
        if (activeNetwork == null) {
            return ret;
        } else {
            // Only TYPE_WIFI counts, so an active mobile or ethernet network gives false.
            ret = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return ret;
    }

}
