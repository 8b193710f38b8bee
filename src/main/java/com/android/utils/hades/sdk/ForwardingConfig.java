package com.android.utils.hades.sdk;

import android.content.Context;
import android.app.NotificationChannel;

import com.android.utils.hades.a.ConfigSnapshot;
import com.android.utils.hades.a.ExtraConfig;
import com.android.utils.hades.a.HadesConfig;

import java.util.HashMap;
import java.util.Map;

public class ForwardingConfig implements HadesConfig {

    private HadesConfig config;
    private UsageLogger listener;

    public ForwardingConfig(HadesConfig config) {
        this.config = config;
    }

    public void setListener(UsageLogger listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDebug() {
        return config.isDebug();
    }

    @Override
    public String getApplicationId() {
        return config.getApplicationId();
    }

    @Override
    public String getBuildType() {
        return config.getBuildType();
    }

    @Override
    public String getFlavor() {
        return config.getFlavor();
    }

    @Override
    public boolean isProduction() {
        return config.isProduction();
    }

    @Override
    public String getVersionName() {
        return config.getVersionName();
    }

    @Override
    public String getChannel() {
        return config.getChannel();
    }

    @Override
    public int getVersionCode() {
        return config.getVersionCode();
    }

    @Override
    public String getDeviceId() {
        return config.getDeviceId();
    }

    @Override
    public String getCountry() {
        return config.getCountry();
    }

    @Override
    public boolean isTrackingEnabled() {
        return config.isTrackingEnabled();
    }

    @Override
    public boolean isFirstLaunch() {
        return config.isFirstLaunch();
    }

    @Override
    public int getLaunchCount() {
        return config.getLaunchCount();
    }

    @Override
    public String getUserId() {
        return config.getUserId();
    }

    @Override
    public String getRegion() {
        return config.getRegion();
    }

    @Override
    public boolean isOptOut() {
        return config.isOptOut();
    }

    @Override
    public String getToken() {
        return config.getToken();
    }

    @Override
    public void init(Context context) {
        config.init(context);
    }

    @Override
    public void setString(String key, String value) {
        config.setString(key, value);
        if (listener != null) {
            listener.logValue(key, value);
        }
    }

    @Override
    public void setInt(String key, int value) {
        config.setInt(key, value);
        if (listener != null) {
            listener.logValue(key, value);
        }
    }

    @Override
    public void setBoolean(String key, boolean value) {
        config.setBoolean(key, value);
        if (listener != null) {
            listener.logValue(key, value);
        }
    }

    @Override
    public void logCounterEvent(String event, Map<String, Object> values) {
        config.logCounterEvent(event, values);
    }

    @Override
    public void logEvent(String event, Map<String, Object> values) {
        config.logEvent(event, values);
        if (listener != null) {
            listener.logEvent(event, values);
        }
    }

    @Override
    public void logInternalEvent(String event, Map<String, Object> values) {
        config.logInternalEvent(event, values);
        if (listener != null) {
            listener.recordInternal(event, values);
        }
    }

    @Override
    public ConfigSnapshot getSnapshot() {
        return config.getSnapshot();
    }

    @Override
    public ExtraConfig getExtraConfig() {
        return config.getExtraConfig();
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return config.getBackupMediationConfigs();
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return config.getBackupFunctionConfigs();
    }

    @Override
    public NotificationChannel getNotificationChannel() {
        return config.getNotificationChannel();
    }

    @Override
    public String getEditorPackageName() {
        return config.getEditorPackageName();
    }

    @Override
    public String getAppId() {
        return config.getAppId();
    }

    @Override
    public String getInputType() {
        return config.getInputType();
    }

    @Override
    public String getServerRegion() {
        return config.getServerRegion();
    }

    @Override
    public String getServerUrl() {
        return config.getServerUrl();
    }

    @Override
    public String getDVCServerUrl() {
        return config.getDVCServerUrl();
    }

    @Override
    public boolean foregroundAppSense() {
        return config.foregroundAppSense();
    }

    @Override
    public String getForegroundApp() {
        return config.getForegroundApp();
    }

    @Override
    public String getChannelCode() {
        return config.getChannelCode();
    }

    @Override
    public String getRecommendChannelCode() {
        return config.getRecommendChannelCode();
    }

    @Override
    public boolean tkOn() {
        return config.tkOn();
    }

    @Override
    public void recordUsage(String code, Map<String, Object> data) {
        config.recordUsage(code, data);
    }

    @Override
    public void recordCount(String event, Map<String, Object> data) {
        config.recordCount(event, data);
    }
}
