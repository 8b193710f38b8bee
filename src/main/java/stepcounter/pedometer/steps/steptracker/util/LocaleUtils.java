/*
 * Reads and changes the app's locale. init caches the application's first configured locale, and
 * getLocale returns that cache, or resolves afresh without caching when init has not run.
 * switchLanguage rewrites the configuration of the application resources and then tells
 * BaseApplication.
 */
package stepcounter.pedometer.steps.steptracker.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.BaseApplication;

public class LocaleUtils {

    private static Locale currentLocale;
    private final static String TAG = LocaleUtils.class.getSimpleName();

    public static void init(Context context) {
        currentLocale = resolveLocale(context);
    }

    public static Locale getLocale(Context context) {
        return currentLocale == null ? resolveLocale(context) : currentLocale;
    }

    private static Locale resolveLocale(Context context) {
        // API 24 and later report a locale list, and the first entry is used. Older versions fall
        // back to the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public static Locale getSystemLocale(Context context) {
        return localeFromConfiguration(context.getResources().getConfiguration());
    }

    public static Locale localeFromConfiguration(Configuration conf) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return conf. getLocales().get(0);
        } else return conf.locale;
    }

    public static void switchLanguage(Context context, Locale to) {
        Log.d(TAG + "~~~~", "switchLanguage: " + to.getLanguage() + " , " + to.getCountry());
        // The application context is used so the change applies to app-wide resources rather than
        // to one activity. The locale cached by init is not updated here.
        context = context.getApplicationContext();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(to);
        } else {
            config.locale = to;
        }

        resources.updateConfiguration(config, dm);

        BaseApplication.onLanguageChanged(context);
    }
}
