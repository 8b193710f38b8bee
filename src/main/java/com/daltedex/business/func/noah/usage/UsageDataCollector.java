/*
 * Fans each recorded event out to up to three sinks: the usage pipeline reached through d.a,
 * Firebase through FirebaseTracker, and AppsFlyer. Each sink is gated by its own static flag. The
 * plain record* methods feed all three sinks, recordLocal* feed only the usage pipeline under the
 * configured usage type, and recordTyped* feed only the usage pipeline under a type the caller
 * names. Scalars become strings wrapped in a one-entry map before the shared fields are added. The
 * single instance is built lazily, and building it registers a UsageAssist through d.a.
 */
package com.daltedex.business.func.noah.usage;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseTracker;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.usage.d;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UsageDataCollector {

    private static UsageDataCollector INSTANCE;
    /**
     * The flags are static, but initialize() sets all three to true when the instance is first
     * built. A setter called before the first getInstance() is therefore overwritten, so call
     * setters after it.
     */
    private static boolean usageEnabled;
    private static boolean firebaseEnabled;
    private static boolean appsFlyerEnabled;
    private String usageType;

    private UsageDataCollector() {
        initialize();
    }

    /**
     * Synchronized so that only one instance is built, and so only one UsageAssist is registered.
     */
    public static synchronized UsageDataCollector getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UsageDataCollector();
        }

        return INSTANCE;
    }

    private void initialize() {
        usageEnabled = true;
        firebaseEnabled = true;
        appsFlyerEnabled = true;
        usageType = bbase.getConfig().getUsage().getUsage_type();

        // With no configured type, the package name with dots turned into underscores is used, so
        // "com.example.app" gives "com_example_app". Unlike EventPaths.packageKey(), there is no
        // leading underscore.
        if (usageType == null) {
            usageType = bbase.getContext().getPackageName().replace(".", "_");
        }
        bbase.logInfo("UsageType : " + usageType);

        d.a(new UsageAssist(bbase.getContext().getApplicationContext()));
    }

    public static void setFirebaseEnabled(boolean firebaseEnabled) {
        UsageDataCollector.firebaseEnabled = firebaseEnabled;
    }

    public static void setAppsFlyerEnabled(boolean appsFlyerEnabled) {
        UsageDataCollector.appsFlyerEnabled = appsFlyerEnabled;
    }

    public static void setUsageEnabled(boolean usageEnabled) {
        UsageDataCollector.usageEnabled = usageEnabled;
    }

    public void recordBoolean(String key, boolean value) {
        recordString(key, String.valueOf(value));
    }

    public void recordInt(String key, int value) {
        recordString(key, String.valueOf(value));
    }

    public void recordLong(String key, long value) {
        recordString(key, String.valueOf(value));
    }

    public void recordFloat(String key, float value) {
        recordString(key, String.valueOf(value));
    }

    public void recordDouble(String key, double value) {
        recordString(key, String.valueOf(value));
    }

    public void recordString(String key, String value) {
        // This path has no try block, so an exception from any sink reaches the caller, unlike the
        // recordTyped* methods below.
        recordUsageValue(key, value);
        recordFirebaseValue(key, value);
        recordAppsFlyerValue(key, value);
    }

    /**
     * The same map object goes to all three sinks and is changed in place, including the caller's
     * copy. Each enabled usage or Firebase step adds the common fields, so AppsFlyer receives them
     * only when at least one of those two is enabled.
     */
    public void recordMap(String key, Map map) {
        recordUsage(key, map);
        recordFirebaseMap(key, map);
        recordAppsFlyerMap(key, map);
    }

    public void recordTypedBoolean(String type, String key, boolean value) {
        recordTypedString(type, key, String.valueOf(value));
    }

    public void recordTypedInt(String type, String key, int value) {
        recordTypedString(type, key, String.valueOf(value));
    }

    public void recordTypedLong(String type, String key, long value) {
        recordTypedString(type, key, String.valueOf(value));
    }

    public void recordTypedFloat(String type, String key, float value) {
        recordTypedString(type, key, String.valueOf(value));
    }

    public void recordTypedDouble(String type, String key, double value) {
        recordTypedString(type, key, String.valueOf(value));
    }

    public void recordTypedString(String type, String key, String value) {
        try {
            // Exceptions from the typed usage path are printed and swallowed, so a failing record
            // never reaches the caller.
            recordLocalTypedString(type, key, value);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void recordTypedMap(String type, String key, Map map) {
        try {
            recordLocalTypedMap(type, key, map);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void recordLocalInt(String key, int value) {
        recordLocalString(key, String.valueOf(value));
    }

    public void recordLocalLong(String key, long value) {
        recordLocalString(key, String.valueOf(value));
    }

    public void recordLocalFloat(String key, float value) {
        recordLocalString(key, String.valueOf(value));
    }

    public void recordLocalDouble(String key, double value) {
        recordLocalString(key, String.valueOf(value));
    }

    public void recordLocalBoolean(String key, boolean value) {
        recordLocalString(key, String.valueOf(value));
    }

    public void recordLocalString(String key, String value) {
        recordUsageValue(key, value);
    }

    public void recordLocalMap(String key, Map map) {
        recordUsage(key, map);
    }

    /**
     * Usage gets the full map. Firebase gets the key with the adspace value appended and the value
     * "1", so "ad_show" with adspace "home" gives "ad_show_home", and a missing adspace gives
     * "ad_show_null". AppsFlyer gets the bare key. Only the Firebase and AppsFlyer calls sit
     * inside the try.
     */
    public void recordWithAdSpace(String key, @NonNull Map map) {
        recordUsage(key, map);
        try {
            recordFirebaseValue(key + "_" + map.get("adspace"), "1");
            recordAppsFlyerValue(key, "1");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void recordUsage(String key, Map map) {
        if (usageEnabled) {
            addCommonFields(map);
            d.a(usageType, key, map);
            bbase.log("UsageDataCollector", "usageRecord: " + key + " " + map);
        }
    }

    private void recordLocalTypedString(String type, String key, String value) {
        if (usageEnabled) {
            Map map = new HashMap<>();
            // Typed scalars are stored under "single_key", while recordUsageValue uses "record"
            // and recordFirebaseValue uses "value".
            map.put("single_key", value);
            addCommonFields(map);
            d.a(type, key, map);
            bbase.log("UsageDataCollector", "usageRecordByType: " + type + " " + key + " " + map);
        }
    }

    private void recordLocalTypedMap(String type, String key, Map map) {
        if (usageEnabled) {
            addCommonFields(map);
            d.a(type, key,map);
            bbase.log("UsageDataCollector", "usageRecordByType: " + type + " " + key + " " + map);
        }
    }

    private void recordUsageValue(String key, String value) {
        if (usageEnabled) {
            Map map = new HashMap<>();
            map.put("record", value);
            addCommonFields(map);
            d.a(usageType, key, map);
            bbase.log("UsageDataCollector", "usageRecord: " + key + " " + map);
        }
    }

    private void addCommonFields(Map map) {
        // af_url is added only when non-empty, so records made before that URL is known lack the
        // field rather than carrying an empty string.
        if (!TextUtils.isEmpty(bbase.appsFlyer().getAfUrl()))
            map.put("af_url", bbase.appsFlyer().getAfUrl());
        map.put("b_token", bbase.getToken());
        map.put("app_sid", bbase.session().getAppSessionId());
        map.put("page_sid", bbase.session().getPageSessionId());
        map.put("app_version", "" + AppVersionUtils.getAppVersion(bbase.getContext()));
        map.put("build_type", bbase.isDebug() ? "debug" : "release");
        map.put("app_name", bbase.getConfig().getPkg());
        map.put("os_version", "" + Build.VERSION.SDK_INT);
        // A fresh random UUID is drawn on every call. A map passed through several sinks therefore
        // keeps only the record_uuid from the last step that added fields.
        map.put("record_uuid", UUID.randomUUID().toString());
    }

    public void recordFirebaseValue(String key, String value) {
        if (firebaseEnabled) {
            Map<String, Object> map = new HashMap<>();
            map.put("value", value);
            addCommonFields(map);
            FirebaseTracker.getInstance(bbase.getContext()).logEvent(key, map);
        }
    }

    public void recordFirebaseMap(String key, Map map) {
        if (firebaseEnabled) {
            addCommonFields(map);
            FirebaseTracker.getInstance(bbase.getContext()).logEvent(key, map);
        }
    }


    public void recordAppsFlyerValue(String key, String value) {
        if (appsFlyerEnabled) {
            // This map gets no common fields, because recordAppsFlyerMap does not add them.
            Map map = new HashMap<>();
            map.put("record", value);
            recordAppsFlyerMap(key, map);
        }
    }

    public void recordAppsFlyerMap(String key, Map map) {
        if (appsFlyerEnabled) {
            bbase.log("UsageDataCollector", "appsFlyerRecord: " + key + " " + map);
            AppsFlyerLib.getInstance().trackEvent(bbase.getContext(), key, map);
        }
    }

    public void enableUsageSending() {
        d.a(true);
    }
}
