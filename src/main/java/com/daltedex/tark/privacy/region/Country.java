package com.daltedex.tark.privacy.region;

import android.content.Context;

import java.util.Locale;

/**
 * A country by its ISO code.
 */
public class Country {
    private final String countryCode;

    public Country(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The user's language in this country, e.g. "en_AT".
     */
    public String getLocale() {
        // Keeps the default language and sets this country, e.g. language de with code AT gives
        // "de_AT".
        return new Locale(Locale.getDefault().getLanguage(), countryCode).toString();
    }

    public String getName(Context context) {
        // An empty language gives only the country's name, in the language of the app's
        // configuration.
        return new Locale("", countryCode).getDisplayCountry(context.getResources().getConfiguration().locale);
    }
}
