/*
 * Each item pairs a stored key with a fixed default, unless it follows consent; in that case
 * getDefaultValue returns the consent flag it is given instead.
 */
package com.daltedex.tark.privacy.settings;

/**
 * The privacy settings and their defaults. Usage collection and personalised ads default to the
 * user's consent until the user sets them.
 */
public enum PreferenceItems implements PrivacySetting {
    ACCEPT_USER_PRIVACY_POLICY("accept_user_privacy_policy", Boolean.FALSE, false),
    USER_CURRENT_COUNTRY_REGIONS("user_current_country_regions", null, false),
    USER_CURRENT_COUNTRY("user_current_country", null, false),
    ENABLE_PRIVACY_USAGE_COLLECT("enable_privacy_usage_collect", null, true),
    ENABLE_SUBSCRIBE_ADVERTISEMENT("enable_subscribe_advertisement", null, true);

    private final String key;
    private final Object defaultValue;
    private final boolean followsConsent;

    PreferenceItems(String key, Object defaultValue, boolean followsConsent) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.followsConsent = followsConsent;
    }

    @Override
    public Object getDefaultValue(boolean defValueType) {
        // E.g. ENABLE_PRIVACY_USAGE_COLLECT with true gives TRUE, ACCEPT_USER_PRIVACY_POLICY gives
        // FALSE whatever is passed, and both country items give null.
        return followsConsent ? Boolean.valueOf(defValueType) : defaultValue;
    }

    @Override
    public String getKey() {
        return key;
    }
}
