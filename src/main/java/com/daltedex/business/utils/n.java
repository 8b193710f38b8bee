package com.daltedex.business.utils;

import android.content.Context;

/**
 * Obfuscated twin of {@link DeviceUtils}.
 */
public class n {

    /**
     * Gives the three-digit MCC, or "" when neither the SIM nor the network gives one.
     */
    public static String f(Context context) {
        return DeviceUtils.getMcc(context);
    }
}
