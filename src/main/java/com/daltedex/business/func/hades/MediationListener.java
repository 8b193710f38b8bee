/*
 * Answers the Hades SDK's queries from bbase and the app's own state. The only data it keeps is a
 * launch counter in preferences. Identity answers come from the Application's package name, the
 * version utilities, the config's channel code and ANDROID_ID. Privacy answers come from
 * bbase.dataPolicy(), and server answers come from ServerLocator and NetworkConfig. Every value
 * and event the SDK sets or logs is passed on to the bbase usage recorder. All context lookups go
 * through bbase, so these methods need bbase.init to have run.
 */
package com.daltedex.business.func.hades;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.android.utils.hades.a.ConfigSnapshot;
import com.android.utils.hades.a.ExtraConfig;
import com.android.utils.hades.a.HadesConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.DeviceUtils;
import com.daltedex.business.utils.NetworkConfig;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's config for the Hades SDK: the app's identity and server from bbase, and the SDK's
 * records into the app's usage.
 */
class MediationListener implements HadesConfig {
    /**
     * Preference key of the counter that init increments once per call.
     */
    private static final String LAUNCH_COUNT_KEY = "hades_launch_count";

    private Context context() {
        return bbase.getContext();
    }

    @Override
    public boolean isDebug() {
        return bbase.isDebug();
    }

    @Override
    public String getApplicationId() {
        return context().getPackageName();
    }

    @Override
    public String getBuildType() {
        // Derived from bbase's debug flag, which the application takes from FLAG_DEBUGGABLE.
        return bbase.isDebug() ? "debug" : "release";
    }

    @Override
    public String getFlavor() {
        return "";
    }

    @Override
    public boolean isProduction() {
        return !bbase.isDebug();
    }

    @Override
    public String getVersionName() {
        return AppVersionUtils.getAppVersion(context());
    }

    @Override
    public String getChannel() {
        return bbase.getChannelCode();
    }

    @Override
    public int getVersionCode() {
        return AppVersionUtils.getVersionCode(context());
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getDeviceId() {
        // The per-device ANDROID_ID from the secure settings; the lint warning about hardware ids
        // is suppressed.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getCountry() {
        return DeviceUtils.getCountryCode(context());
    }

    @Override
    public boolean isTrackingEnabled() {
        // The exact opposite of isOptOut below; both ask the same DataPolicy check.
        return !bbase.dataPolicy().isRestricted();
    }

    @Override
    public boolean isFirstLaunch() {
        // After the first init the counter is 1, so the first launch gives true. After the second
        // start it is 2 and gives false. Before any init it is 0, which also counts as first.
        return getLaunchCount() <= 1;
    }

    @Override
    public int getLaunchCount() {
        return PreferenceHelper.getInstance().getInt(LAUNCH_COUNT_KEY, 0);
    }

    @Override
    public String getUserId() {
        return bbase.getToken();
    }

    @Override
    public String getRegion() {
        return ServerLocator.getRegion(true);
    }

    @Override
    public boolean isOptOut() {
        return bbase.dataPolicy().isRestricted();
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    /** Counts the launches of the SDK. */
    @Override
    public void init(Context context) {
        // Reads, increments and writes back the stored count: 0 becomes 1 on the first start.
        PreferenceHelper.getInstance().putInt(LAUNCH_COUNT_KEY, getLaunchCount() + 1);
    }

    @Override
    public void setString(String key, String value) {
        bbase.usage().recordValue(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        // Numbers and booleans are recorded as text; for example, setInt("x", 5) records "5".
        bbase.usage().recordValue(key, String.valueOf(value));
    }

    @Override
    public void setBoolean(String key, boolean value) {
        bbase.usage().recordValue(key, String.valueOf(value));
    }

    @Override
    public void logCounterEvent(String event, Map<String, Object> values) {
        // Counter, plain and internal events are not told apart; all three reach the same record
        // call.
        bbase.usage().record(event, values);
    }

    @Override
    public void logEvent(String event, Map<String, Object> values) {
        bbase.usage().record(event, values);
    }

    @Override
    public void logInternalEvent(String event, Map<String, Object> values) {
        bbase.usage().record(event, values);
    }

    @Override
    public ConfigSnapshot getSnapshot() {
        return null;
    }

    @Override
    public ExtraConfig getExtraConfig() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return new HashMap<>();
    }

    @Override
    public NotificationChannel getNotificationChannel() {
        // NotificationChannel exists only from Android 8.0 (API 26), so older systems get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // Uses the helper's channel id, the app's label as the channel name, and default
        // importance.
        return new NotificationChannel(NotificationChannelHelper.getChannelId(),
                bbase.getAppConfig().getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
    }

    @Override
    public String getEditorPackageName() {
        return context().getPackageName();
    }

    @Override
    public String getAppId() {
        return context().getPackageName();
    }

    @Override
    public String getInputType() {
        return "";
    }

    @Override
    public String getServerRegion() {
        // The same region as getRegion, taken from ServerLocator.
        return ServerLocator.getRegion(true);
    }

    @Override
    public String getServerUrl() {
        // Both the server and the DVC server resolve to the one address from NetworkConfig.
        return NetworkConfig.getServerAddress();
    }

    @Override
    public String getDVCServerUrl() {
        return NetworkConfig.getServerAddress();
    }

    @Override
    public boolean foregroundAppSense() {
        return false;
    }

    @Override
    public String getForegroundApp() {
        return context().getPackageName();
    }

    @Override
    public String getChannelCode() {
        // The channel code and the recommend channel code are both the config's channel.
        return bbase.getChannelCode();
    }

    @Override
    public String getRecommendChannelCode() {
        return bbase.getChannelCode();
    }

    @Override
    public boolean tkOn() {
        return false;
    }

    @Override
    public void recordUsage(String code, Map<String, Object> data) {
        // Like the log methods, forwards its arguments unchanged to the usage recorder.
        bbase.usage().record(code, data);
    }

    @Override
    public void recordCount(String event, Map<String, Object> data) {
        bbase.usage().record(event, data);
    }
}
