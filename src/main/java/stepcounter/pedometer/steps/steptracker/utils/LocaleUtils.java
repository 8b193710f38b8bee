/*
 * Returns a context whose resources resolve strings and layouts in a given locale.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Locale helpers for screens.
 */
public class LocaleUtils {

    /**
     * A context whose resources resolve in the given locale (for attachBaseContext).
     */
    public static Context wrapContext(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // From API 17 a copied configuration makes a new context; before that, the context's own
        // Resources are changed in place and the same context returns, so every user of those
        // Resources sees the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}
