/*
 * Reads and writes the privacy module's stored choices in one SharedPreferences file: policy
 * acceptance, the user's country regions, the usage-collection and advertisement switches, and any
 * string-valued PrivacySetting. Each getter passes its key plus a fallback from the item's
 * getDefaultValue, so a stored value always wins and the fallback applies only while nothing is
 * stored under that key. Each setter writes its key with commit(), which finishes the write before
 * returning.
 */
package com.daltedex.tark.privacy.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.tark.preferences.SharedPreferencesProvider;

public class PrivacySettings {
    private static final String TAG = PrivacySettings.class.getSimpleName();
    /**
     * Name of the preferences file; renaming it leaves values saved under the old name unread.
     */
    private static final String PREF_FILE_NAME = "settings_privacy_policy";

    private SharedPreferences prefs;

    public PrivacySettings(Context context) {
        prefs = SharedPreferencesProvider.getSharedPreferences(context, PREF_FILE_NAME);
    }

    /**
     * 当前是否已经接受隐私政策
     */
    public boolean isPrivacyPolicyAccepted() {
        String key = PreferenceItems.ACCEPT_USER_PRIVACY_POLICY.getKey();
        // The reference condition is fixed at true here, and the cast assumes this item's default
        // is a non-null Boolean, since unboxing null would throw.
        boolean defValue = (Boolean)PreferenceItems.ACCEPT_USER_PRIVACY_POLICY.getDefaultValue(true);

        return prefs.getBoolean(key, defValue);
    }

    /**
     * 记录是否已经接受隐私政策
     * @param accepted
     *        由用户选择使用
     */
    public void setPrivacyPolicyAccepted(boolean accepted) {
        String key = PreferenceItems.ACCEPT_USER_PRIVACY_POLICY.getKey();
        
        prefs.edit().putBoolean(key, accepted).commit();
    }

    public void setCountryRegions(String regions) {
        String key = PreferenceItems.USER_CURRENT_COUNTRY_REGIONS.getKey();

        prefs.edit().putString(key, regions).commit();
    }

    public String getCountryRegions() {
        String key = PreferenceItems.USER_CURRENT_COUNTRY_REGIONS.getKey();
        String defValue = (String)PreferenceItems.USER_CURRENT_COUNTRY_REGIONS.getDefaultValue(true);

        return prefs.getString(key, defValue);
    }

    /**
     * 判断当前是否开启了用户使用状况信息的收集
     */
    public boolean isUsageCollectEnabled(boolean privacyConsent) {
    	String key = PreferenceItems.ENABLE_PRIVACY_USAGE_COLLECT.getKey();
        // The caller's consent flag picks which default applies, so an unset switch can read
        // differently before and after consent; once a value is stored it is returned regardless
        // of the flag.
        boolean defValue = (Boolean)PreferenceItems.ENABLE_PRIVACY_USAGE_COLLECT.getDefaultValue(privacyConsent);
        
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 记录是否开启用户使用状况信息的收集
     * @param enabled
     */
    public void setUsageCollectEnabled(boolean enabled) {
        String key = PreferenceItems.ENABLE_PRIVACY_USAGE_COLLECT.getKey();
        
        prefs.edit().putBoolean(key, enabled).commit();
    }

    /**
     * 判断当前是否开启了广告推荐通道
     */
    public boolean isAdvertisementSubscribed(boolean privacyConsent) {
    	String key = PreferenceItems.ENABLE_SUBSCRIBE_ADVERTISEMENT.getKey();
        boolean defValue = (Boolean)PreferenceItems.ENABLE_SUBSCRIBE_ADVERTISEMENT.getDefaultValue(privacyConsent);
        
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 记录是否开启广告推荐通道
     * @param subscribed
     */
    public void setAdvertisementSubscribed(boolean subscribed) {
        String key = PreferenceItems.ENABLE_SUBSCRIBE_ADVERTISEMENT.getKey();

        prefs.edit().putBoolean(key, subscribed).commit();
    }

    /**
     * 读取配置项保存的字符串值，配置项为空时返回 null
     */
    public String getSettingValue(PrivacySetting privacySetting) {
        // The default is fetched with reference condition false and cast to String, so any setting
        // read here needs a String or null default; a null setting returns null without touching
        // the preferences.
        return (privacySetting == null ? 
        		null : prefs.getString(privacySetting.getKey(), (String)privacySetting.getDefaultValue(false)));
    }

    public void setSettingValue(PrivacySetting privacySetting, String value) {
        // A null setting is ignored and nothing is written.
        if (privacySetting != null) {
	        String key = privacySetting.getKey();
	
            prefs.edit().putString(key, value).commit();
        }
    }
}
