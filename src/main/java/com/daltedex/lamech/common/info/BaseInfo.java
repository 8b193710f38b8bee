/*
 * Partial DeviceInfo in which subclasses supply only the channel and region. The other methods
 * return fixed defaults, except that the package name comes from the context in Common and the
 * version code is the Session id as text.
 */
package com.daltedex.lamech.common.info;

import android.content.Context;

import com.daltedex.lamech.common.Common;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.util.Session;

import java.util.Map;

public abstract class BaseInfo implements DeviceInfo {

    @Override
    public abstract String getChannel();

    @Override
    public String getUserId() {
        return "no_user";
    }

    @Override
    public String getPackageName() {
        // The default context provider gives null, so this returns an empty string until a real
        // provider is installed.
        Context context = Common.getContext();
        return context == null ? "" : context.getPackageName(); // empty means no corresponding package name
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(Session.getId());
    }

    @Override
    public String localize(String key, String defValue) {
        return defValue;
    }

    @Override
    public abstract Region getRegion();

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getAdvertisingId() {
        return DEFAULT_USER_ID;
    }

    @Override
    public String getDeviceToken() {
        return DEFAULT_USER_ID;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public String getChannelTag() {
        return NULL_VALUE;
    }

    /**
     * Events are dropped unless a subclass overrides this method.
     */
    @Override
    public void track(String event, String value, Map<String, Object> properties) {
    }
}
