package com.daltedex.business.config;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

/**
 * The app's assist for ServerLocator. The setting KEY_SERVER_ADDRESS, when not empty, replaces
 * the region's server address: a host, or a full base URL such as
 * "http://127.0.0.1:8080/matrix/steps" (used as given). Regions and other addresses stay as
 * detected.
 */
public class ServerLocatingAssist extends com.daltedex.tark.serverlocating.ServerLocatingAssist {
    public static final String KEY_SERVER_ADDRESS = "server_address";

    @Override
    protected Context getContext() {
        return bbase.getContext();
    }

    @Override
    protected boolean isOverrideEnabled() {
        // A missing or empty setting leaves every region on its detected address; any non-empty
        // value turns the override on.
        return !TextUtils.isEmpty(getServerAddressSetting());
    }

    @Override
    protected String getOverrideServerAddress(int region) {
        // The region is ignored, so one setting replaces the address of every region.
        return getServerAddressSetting();
    }

    private static String getServerAddressSetting() {
        // Read from preferences on each call, so a changed setting applies to the next lookup.
        return PreferenceHelper.getInstance().getString(KEY_SERVER_ADDRESS, null);
    }
}
