/*
 * DeviceInfo that Common installs until another is set. Each getter returns a fixed constant,
 * localize echoes its default, and track does nothing.
 */
package com.daltedex.lamech.common.info.impl;

import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.info.DeviceInfo;

import java.util.Map;

public class DefaultInfo implements DeviceInfo {

    @Override
    public String getChannel() {
        // Same text as NULL_VALUE, written out in full.
        return "null";
    }

    @Override
    public String getUserId() {
        return "no_user";
    }

    @Override
    public String getPackageName() {
        // A fixed value, unlike BaseInfo, which reads the real package name from the context.
        return "fake";
    }

    @Override
    public String getVersionCode() {
        return DEFAULT_ZERO;
    }

    @Override
    public Region getRegion() {
        return Region.TEST;
    }

    @Override
    public String localize(String key, String defValue) {
        // No lookup is done: the caller's default comes back for every key.
        return defValue;
    }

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

    @Override
    public void track(String event, String value, Map<String, Object> properties) {
        // do nothing
    }
}
