/*
 * Reads the two device signals that region detection uses: the network operator code and a
 * lowercase language-country tag. A null context or missing resources yields an empty string.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceRegionInfo {

    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return "";
        } else {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                return telManager.getNetworkOperator();
            }
        }
        return "";
    }

    public static String getLocaleTag(Context context) {
        if (context == null) {
            return "";
        } else {
            Resources res = context.getResources();
            if (res == null) {
                return "";
            }

            Locale locale = res.getConfiguration().locale;
            // Lowercased to match the tags in ServerConstants, so "de" and "AT" give "de-at". An
            // empty country gives "de-", which no table holds.
            return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
        }
    }
}
