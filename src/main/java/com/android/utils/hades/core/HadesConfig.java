/*
 * Declares what the SDK core reads from the host app: ids, server region and addresses, channel
 * codes, foreground-app options, a notification channel and a usage-recording sink.
 */
package com.android.utils.hades.core;

import android.app.NotificationChannel;

import java.util.Map;

/**
 * What the mediation's utility and the usage filter read from the app.
 */
public interface HadesConfig {
    String getEditorPackageName();

    String getAppId();

    int getVersionCode();

    String getInputType();

    String getServerRegion();

    String getServerUrl();

    String getDVCServerUrl();

    String getToken();

    boolean foregroundAppSense();

    String getForegroundApp();

    String getChannelCode();

    String getRecommendChannelCode();

    boolean tkOn();

    NotificationChannel getNotificationChannel();

    void recordUsage(String code, Map<String, Object> data);
}
