package stepcounter.pedometer.steps.steptracker.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * A language choice: language and country codes plus the text shown for it. Saved as JSON with
 * the @Expose-only Gson, and listed in the asset language_setting.json.
 */
public class LocaleInFo {

    @Expose
    private String language;

    @Expose
    private String country;

    @Expose
    private String languageText;

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    /**
     * Same language and country; a missing country equals an empty one.
     */
    public boolean equalWithLocale(LocaleInFo other) {
        // A null or empty language or country counts as "". So country null and country "" match,
        // but a null other never does.
        return other != null
                && TextUtils.equals(nonNull(language), nonNull(other.language))
                && TextUtils.equals(nonNull(country), nonNull(other.country));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
