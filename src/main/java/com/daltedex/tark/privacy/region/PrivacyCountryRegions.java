/*
 * Each region builds its Country list from ISO codes, plus a setting whose key is the lower-case
 * region name, e.g. "privacy_region_country_eu", with a null default. of maps a country to EU when
 * it is in the EU list and to OTHERS otherwise. getDefaultCountryCode picks the device's country
 * when it lies in the region, else the region's first country.
 */
package com.daltedex.tark.privacy.region;

import android.content.Context;

import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.settings.PrivacySetting;
import com.daltedex.tark.privacy.support.PrivacyRegionResolver;

/**
 * The regions the user can pick: the EU (where consent rules apply) and all others ("001" is
 * the world).
 */
public enum PrivacyCountryRegions implements CountryRegion {
    /**
     * 28 codes; lookups against them ignore case.
     */
    EU(R.string.privacy_region_eu, "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE",
            "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "GB"),
    /**
     * Its one code, "001", does not match a two-letter device country code, so OTHERS falls back
     * to "001".
     */
    OTHERS(R.string.privacy_region_others, "001");

    private final int nameResId;
    private final Country[] countrys;
    private final PrivacySetting countrySetting;

    PrivacyCountryRegions(int nameResId, String... countryCodes) {
        this.nameResId = nameResId;
        countrys = new Country[countryCodes.length];
        for (int i = 0; i < countryCodes.length; i++) {
            countrys[i] = new Country(countryCodes[i]);
        }
        // name() gives "EU" or "OTHERS", which become "eu" or "others" in the key.
        final String key = "privacy_region_country_" + name().toLowerCase();
        countrySetting = new PrivacySetting() {
            @Override
            public Object getDefaultValue(boolean defValueType) {
                return null;
            }

            @Override
            public String getKey() {
                return key;
            }
        };
    }

    /**
     * The context is not read; each call returns a new copy of the enum values.
     */
    public static PrivacyCountryRegions[] getPrivacyCountryRegions(Context context) {
        return values();
    }

    /**
     * The region of a country; OTHERS for any country outside the EU.
     */
    public static PrivacyCountryRegions of(String countryCode) {
        // E.g. "fr" gives EU and "US" gives OTHERS; a null code matches no country and so gives
        // OTHERS.
        return EU.find(countryCode) != null ? EU : OTHERS;
    }

    private Country find(String countryCode) {
        for (Country country : countrys) {
            if (country.getCountryCode().equalsIgnoreCase(countryCode)) {
                return country;
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getName(Context context) {
        return context.getString(nameResId);
    }

    @Override
    public Country[] getCountrys() {
        // Returns the region's own array, not a copy.
        return countrys;
    }

    @Override
    public PrivacySetting getCountrySetting() {
        return countrySetting;
    }

    /**
     * The device's country when it lies in this region, else the region's first country.
     */
    @Override
    public String getDefaultCountryCode(Context context) {
        Country country = find(PrivacyRegionResolver.getDeviceCountry(context));
        // E.g. a device in "DE" gives "DE" for EU; a device in "US" gives "AT" for EU and "001"
        // for OTHERS.
        return (country != null ? country : countrys[0]).getCountryCode();
    }
}
