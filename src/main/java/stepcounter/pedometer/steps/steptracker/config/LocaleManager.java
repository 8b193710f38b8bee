package stepcounter.pedometer.steps.steptracker.config;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;

/**
 * The app's language choice (kept by UserSettings; null means follow the system), and the
 * app-config values (version and upgrade markers) in the settings store.
 */
public class LocaleManager {

    /**
     * Created eagerly; it holds no state and hands every call to UserSettings or PreferenceHelper.
     */
    private static final LocaleManager INSTANCE = new LocaleManager();

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The saved choice that every screen applies, or null to follow the system.
     */
    public LocaleInFo getLocaleInfo() {
        return UserSettings.getInstance().getSavedLocale();
    }

    /**
     * Same answer as getLocaleInfo; both names read the one saved choice.
     */
    public LocaleInFo getSelectedLocale() {
        return getLocaleInfo();
    }

    public LocaleInFo getAppLocale() {
        return getLocaleInfo();
    }

    public void saveAppLocale(LocaleInFo info) {
        UserSettings.getInstance().saveLocale(info);
    }

    public void clearAppLocale() {
        UserSettings.getInstance().clearSavedLocale();
    }

    /**
     * Reads and writes go to the shared PreferenceHelper store, so keys must not clash with its
     * other users.
     */
    public String getString(String key, String defaultValue) {
        return PreferenceHelper.getInstance().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        PreferenceHelper.getInstance().putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceHelper.getInstance().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        PreferenceHelper.getInstance().putInt(key, value);
    }
}
