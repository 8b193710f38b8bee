package com.android.utils.hades.sdk;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.android.utils.hades.core.HadesConfig;
import com.daltedex.tark.privacy.support.PrivacyRegionResolver;
import com.mobutils.android.mediation.api.IUtility;

class HadesUtility implements IUtility{

    private HadesConfig config;

    HadesUtility(HadesConfig config) {
        this.config = config;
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
    public String getVersionCode() {
        return String.valueOf(config.getVersionCode());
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
        String url = HadesSdk.useServerRegion() ? ServerRegion.getServerUrl() : config.getServerUrl();
        return StringFogCodec.decodeString("") + url;
    }

    @Override
    public String getDVCServerUrl() {
        String url = HadesSdk.useServerRegion() ? ServerRegion.getServerUrl() : config.getDVCServerUrl();
        return StringFogCodec.decodeString("") + url;
    }
    @Override
    public String getToken() {
        return config.getToken();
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
    public String getHadesVersionCode() {
        return StringFogCodec.decodeString("");
    }

    @Override
    public NotificationChannel getNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return config.getNotificationChannel();
        } else return null;
    }

    @Override
    public boolean forcePersonalizedMaterial(Context context) {
        boolean fresh = HadesSdk.mediationManager.isFunctionEnabled(3263, false);
        if (!fresh) {
            return false;
        }
        String region = PrivacyRegionResolver.getRegion(context);
        return !StringFogCodec.decodeString("").equalsIgnoreCase(region);
    }
}
