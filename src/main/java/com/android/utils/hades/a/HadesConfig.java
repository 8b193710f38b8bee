/*
 * Declares what the app hands the Hades SDK: build and install facts, user, region and device ids,
 * key-value setters, three kinds of event logging, config snapshots and backup config maps. It
 * also extends the core config and the usage reporter, so one implementation serves all three
 * interfaces.
 */
package com.android.utils.hades.a;

import android.app.NotificationChannel;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the Hades SDK: what it tells the SDK and where the SDK's records go.
 */
public interface HadesConfig extends com.android.utils.hades.core.HadesConfig, com.android.utils.hades.usage.UsageReporter {
    boolean isDebug();

    String getApplicationId();

    String getBuildType();

    String getFlavor();

    boolean isProduction();

    String getVersionName();

    String getChannel();

    int getVersionCode();

    String getDeviceId();

    String getCountry();

    boolean isTrackingEnabled();

    boolean isFirstLaunch();

    int getLaunchCount();

    String getUserId();

    String getRegion();

    boolean isOptOut();

    /**
     * The same signature is declared in the core HadesConfig, as are getVersionCode and
     * getNotificationChannel, so one method satisfies both.
     */
    String getToken();

    void init(Context context);

    void setString(String key, String value);

    void setInt(String key, int value);

    void setBoolean(String key, boolean value);

    void logCounterEvent(String event, Map<String, Object> values);

    void logEvent(String event, Map<String, Object> values);

    void logInternalEvent(String event, Map<String, Object> values);

    ConfigSnapshot getSnapshot();

    ExtraConfig getExtraConfig();

    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    NotificationChannel getNotificationChannel();
}
