/*
 * Builds a JSON string of app metadata from a fixed set of enum constants, each of which computes
 * its own value from a Context. getKey uses the constant's name as the JSON key, and the two
 * static helpers put every constant, or only the requested ones, into a JSONObject, replacing null
 * values with an empty string.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public enum MetaData {
    installer {
        @Override
        public String getValue(Context context) {
            PackageManager pkgManager = context.getPackageManager();
            String value;
            try {
                // Flag 0 asks for no extra ApplicationInfo data, since only the package name is
                // read from it.
                ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), 0);
                value = pkgManager.getInstallerPackageName(appInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                value = "";
            }
            // The installer name is null when the platform has no installer recorded for the
            // package, so callers get "" instead.
            return value == null ? "" : value;
        }
    },
    gp_version {
        @Override
        public String getValue(Context context) {
            return AppVersionUtils.getGpVersion(context);
        }
    };

    public String getKey() {
        // Keys are the constant names, so the JSON looks like {"installer":"…","gp_version":"…"},
        // and renaming a constant changes its key.
        return toString();
    }

    public abstract String getValue(Context context);

    // Return metaData values with JSONObject
    public static String getAllMetaDataString(Context context) {
        JSONObject json = new JSONObject();
        for (MetaData metaData : MetaData.values()) {
            try {
                Object data = metaData.getValue(context) == null ? "" : metaData.getValue(context);
                json.put(metaData.getKey(), data);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return json.toString();

    }

    /**
     * With no arguments the result is "{}". A constant passed twice yields a single key, because
     * JSONObject.put replaces the earlier value.
     */
    public static String getMetaDataString(Context context, MetaData ... metaDatas) {
        JSONObject json = new JSONObject();
        for (MetaData metaData : metaDatas) {
            try {
                Object data = metaData.getValue(context) == null ? "" : metaData.getValue(context);
                json.put(metaData.getKey(), data);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return json.toString();

    }
}
