/*
 * Describes the app and device, and offers localization and event tracking. Common holds the
 * active implementation.
 */
package com.daltedex.lamech.common.info;

import com.daltedex.lamech.common.Region;

import java.util.Map;

public interface DeviceInfo {

    /**
     * Shared defaults that implementations return when they have no real value.
     */
    String NULL_VALUE = "null";
    String DEFAULT_ZERO = "0";
    String DEFAULT_USER_ID = "000000";

    String localize(String key, String defValue);

    void track(String event, String value, Map<String, Object> properties);

    String getChannel();

    String getUserId();

    String getPackageName();

    String getVersionCode();

    Region getRegion();

    String getCountry();

    String getAdvertisingId();

    String getDeviceToken();

    boolean isTestMode();

    String getChannelTag();

}
