/*
 * Returns the first locale of the system-wide Resources configuration on Android O and later, and
 * the JVM default locale on earlier versions. Resources.getSystem reflects the device setting
 * rather than the app's own resources.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Locale utils for retrieving locale reliably
 *
 */

public class DeviceLocale {

    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Configuration configuration = Resources.getSystem().getConfiguration();
            locale = ConfigurationCompat.getLocales(configuration).get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }
}
