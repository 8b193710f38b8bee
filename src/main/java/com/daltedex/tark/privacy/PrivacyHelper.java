/*
 * Keeps one helper per application context: getInstance builds it with a PrivacySettings over that
 * context. init stores the app's listener in a static field that every instance shares, so it
 * should run before any call that needs the app name, page addresses or event log. Consent and the
 * user's choices are read from and written to PrivacySettings. Once consent is given,
 * acceptPrivacyPolicy pushes the resulting usage and ad choices to the listener. Several methods
 * are second names that just forward to another one, such as acceptPrivacy, openUserAgreement,
 * trackEvent and getRegionId.
 */
package com.daltedex.tark.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.tark.privacy.region.PrivacyCountryRegions;
import com.daltedex.tark.privacy.settings.PreferenceItems;
import com.daltedex.tark.privacy.settings.PrivacySetting;
import com.daltedex.tark.privacy.settings.PrivacySettings;
import com.daltedex.tark.privacy.support.DebugConfig;
import com.daltedex.tark.privacy.support.PrivacyRegionResolver;
import com.daltedex.tark.privacy.ui.PrivacyDialogs;

import java.util.Map;

/**
 * The privacy library's entry: consent state and the user's privacy choices (kept in
 * PrivacySettings), the app's pages and event log (through the PrivacyListener given to init).
 */
public class PrivacyHelper {
    private static final String TAG = "PrivacyHelper";

    private static PrivacyHelper instance;
    /**
     * Static, so a single init sets it for every helper, including helpers built later for another
     * context.
     */
    private static PrivacyListener listener;

    private final Context context;
    private final PrivacySettings settings;

    private PrivacyHelper(Context context) {
        this.context = context;
        this.settings = new PrivacySettings(context);
    }

    public static void init(Context context, PrivacyListener privacyListener) {
        listener = privacyListener;
        getInstance(context);
    }

    /**
     * One helper per application context.
     */
    public static synchronized PrivacyHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Keyed by the application context, so activity contexts passed in all map to one helper;
        // a different application context replaces the helper and its settings.
        if (instance == null || instance.context != appContext) {
            instance = new PrivacyHelper(appContext);
        }
        return instance;
    }

    /**
     * The privacy settings screen: the region picker.
     */
    public static void showPrivacySettings(Context context) {
        // Opens the region dialog with no listener for the selection.
        PrivacyDialogs.showRegionsDialog(context, null);
    }

    public String getAppName() {
        if (listener != null) {
            return listener.getAppName();
        }
        // Without a listener, the name is the app's label taken from the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public boolean shouldShowDialog() {
        // True until consent is saved, so the dialog keeps showing after a cancel.
        return !isPrivacyPolicyAccepted();
    }

    public boolean isPrivacyPolicyAccepted() {
        return settings.isPrivacyPolicyAccepted();
    }

    public boolean isPrivacyAccepted() {
        return isPrivacyPolicyAccepted();
    }

    /**
     * Saves the consent, then tells the app what it now allows.
     */
    public void acceptPrivacyPolicy() {
        // Saved before the listener is told, so isPersonalizedAllowed below already sees that
        // consent was given.
        settings.setPrivacyPolicyAccepted(true);
        if (listener != null) {
            // Passes true, the consent just given, to the settings read.
            listener.onUsageCollectChanged(settings.isUsageCollectEnabled(true));
            listener.onPersonalizedChanged(isPersonalizedAllowed());
        }
    }

    public void acceptPrivacy() {
        acceptPrivacyPolicy();
    }

    public boolean isInRestrictedRegion() {
        // A region the user picked takes priority over the device country; the match ignores case,
        // so a stored "eu" also counts.
        return PrivacyCountryRegions.EU.getId().equalsIgnoreCase(PrivacyRegionResolver.getRegion(context));
    }

    /**
     * Personalised ads need consent, and the user may turn them off.
     */
    public boolean isPersonalizedAllowed() {
        // The consent state is passed in as the argument, so the settings read can give a
        // different answer before and after consent.
        return settings.isAdvertisementSubscribed(isPrivacyPolicyAccepted());
    }

    public void showUserAgreement() {
        openUrl(listener == null ? null : listener.getUserAgreementUrl());
    }

    public void showPrivacyPolicy() {
        openUrl(listener == null ? null : listener.getPrivacyPolicyUrl());
    }

    public void openUserAgreement() {
        showUserAgreement();
    }

    public void openPrivacyPolicy() {
        showPrivacyPolicy();
    }

    private void openUrl(PrivacyUrl url) {
        // With no listener, no address, or an empty address, nothing is opened.
        if (url == null || TextUtils.isEmpty(url.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getUrl()));
        // Needed because the helper's context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no browser, only a warning is logged; nothing is thrown to the caller.
            Log.w(TAG, "no browser for " + url.getUrl());
        }
    }

    public void recordUsage(String type, String path, Map<String, Object> values) {
        // The debug line goes to logcat whether or not a listener is set.
        if (DebugConfig.DEBUG_ENABLED) {
            Log.d(TAG, type + " " + path + " " + values);
        }
        if (listener != null) {
            // Calls the listener's map overload of logEvent.
            listener.logEvent(type, path, values);
        }
    }

    public void trackEvent(String type, String path, Map<String, Object> values) {
        recordUsage(type, path, values);
    }

    /**
     * The region picked by the user (a PrivacyCountryRegions id), or null.
     */
    public String getRegions() {
        return settings.getCountryRegions();
    }

    public String getRegionId() {
        return getRegions();
    }

    public void setRegionId(String regionId) {
        settings.setCountryRegions(regionId);
    }

    /**
     * The country picked by the user, else the device's.
     */
    public String getCountryCode(Context context) {
        // A null or empty stored country both fall back to the device country.
        String country = settings.getSettingValue(PreferenceItems.USER_CURRENT_COUNTRY);
        // Uses the context passed in here, not the helper's own.
        return TextUtils.isEmpty(country) ? PrivacyRegionResolver.getDeviceCountry(context) : country;
    }

    /**
     * Keeps the picked country code.
     */
    public void setCountry(String locale, String countryCode) {
        // Stores the country code under USER_CURRENT_COUNTRY, which getCountryCode then prefers
        // over the device country.
        settings.setSettingValue(PreferenceItems.USER_CURRENT_COUNTRY, countryCode);
    }

    public String getSettingValue(PrivacySetting setting) {
        return settings.getSettingValue(setting);
    }

    public void setSettingValue(PrivacySetting setting, String value) {
        settings.setSettingValue(setting, value);
    }
}
