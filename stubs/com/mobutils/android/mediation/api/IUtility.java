/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): app facts the SDK asks for. */
package com.mobutils.android.mediation.api;

import android.app.NotificationChannel;
import android.content.Context;

public interface IUtility {
    String getEditorPackageName();

    String getAppId();

    String getVersionCode();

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

    String getHadesVersionCode();

    NotificationChannel getNotificationChannel();

    boolean forcePersonalizedMaterial(Context context);
}
