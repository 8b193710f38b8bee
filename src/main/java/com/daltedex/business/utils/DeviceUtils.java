package com.daltedex.business.utils;

import android.content.Context;
import android.text.TextUtils;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.web.NetworkUtils;
import stepcounter.pedometer.steps.steptracker.utils.AppUtils;

/**
 * Country, locale and operator codes of the device.
 */
public class DeviceUtils {

    public static String getCountryCode(Context context) {
        // This is the country of the context's locale, not of the SIM or the network, and it may
        // be empty.
        return AppUtils.getContextLocale(context).getCountry();
    }

    public static String getLocale(Context context) {
        return AppUtils.getContextLocale(context).toString();
    }

    /**
     * MCC+MNC of a ready SIM card, else "".
     */
    public static String getSimOperator(Context context) {
        return NetworkUtils.getSimOperator(context);
    }

    /**
     * The mobile country code (first three digits) of the SIM, else of the registered network;
     * "" when neither is known.
     */
    public static String getMcc(Context context) {
        String operator = getSimOperator(context);
        if (TextUtils.isEmpty(operator)) {
            // Used only when the SIM gives null or "".
            operator = NetworkUtils.getNetworkOperator(context);
        }
        // A null value or one shorter than three characters gives ""; "310260" gives "310".
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
