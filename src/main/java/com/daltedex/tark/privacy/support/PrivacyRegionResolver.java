package com.daltedex.tark.privacy.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.tark.privacy.region.PrivacyCountryRegions;
import com.daltedex.tark.privacy.settings.PrivacySettings;

import java.util.Locale;

/**
 * The user's privacy region: the one picked in the region dialog, else the region of the
 * device's country.
 */
public class PrivacyRegionResolver {

    public static String getRegion(Context context) {
        // A new settings object on each call; an empty saved value counts as none.
        String chosen = new PrivacySettings(context).getCountryRegions();
        if (!TextUtils.isEmpty(chosen)) {
            return chosen;
        }
        return PrivacyCountryRegions.of(getDeviceCountry(context)).getId();
    }

    /**
     * The SIM's country, else the country of the device's locale (upper case ISO code).
     */
    public static String getDeviceCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service or no SIM country falls back to the locale's country.
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Upper-cased with Locale.US so the result does not depend on the user's language rules.
        return country.toUpperCase(Locale.US);
    }
}
