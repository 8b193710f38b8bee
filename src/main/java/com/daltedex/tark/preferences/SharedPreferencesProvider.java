/*
 * Opens the named preferences file in private mode, so it is readable only by this app.
 */
package com.daltedex.tark.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesProvider {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
