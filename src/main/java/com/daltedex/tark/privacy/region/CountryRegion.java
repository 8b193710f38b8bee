package com.daltedex.tark.privacy.region;

import android.content.Context;

import com.daltedex.tark.privacy.settings.PrivacySetting;

/**
 * A privacy region: a group of countries sharing one set of rules.
 */
public interface CountryRegion {

    String getId();

    String getName(Context context);

    /**
     * getDefaultCountryCode in PrivacyCountryRegions falls back to the first entry, so the array
     * must not be empty.
     */
    Country[] getCountrys();

    /**
     * The setting that keeps the country chosen in this region.
     */
    PrivacySetting getCountrySetting();

    String getDefaultCountryCode(Context context);
}
