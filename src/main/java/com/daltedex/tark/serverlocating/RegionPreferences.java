/*
 * Stores the chosen region code as one int in a private shared-preferences file, so ServerLocator
 * can reuse a resolved region across launches.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.SharedPreferences;

public class RegionPreferences {
    private static final String PREFS_NAME = "cross_settings";
    private static final String KEY_ACTIVATE_REGION = "activate_server_region";

    public static void saveRegion(Context context, int region) {
        // commit writes synchronously on the calling thread, and its success flag is not checked.
        getPreferences(context).edit().putInt(KEY_ACTIVATE_REGION, region).commit();
    }

    public static int loadRegion(Context context, int defaultRegion) {
        return getPreferences(context).getInt(KEY_ACTIVATE_REGION, defaultRegion);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
