/*
 * Static helpers for starting a feedback mail, opening the store listing for a package, and
 * reading or changing the locale. Locale reads come from the system, from a given Context's
 * Configuration, or from the static cachedLocale field. setAppLocale writes the new locale into
 * the application Resources and then tells BaseApplication. That static field is the only state
 * the class holds.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.util.DisplayMetrics;

import com.daltedex.business.utils.FeedbackMailSender;

import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.R;

public class AppUtils {
    public static final String FEEDBACK_EMAIL = "support@contact.example";

    /**
     * The subject is the app_name string resource plus " Feedback", so it follows the locale the
     * resources currently hold; addressing and sending are left to FeedbackMailSender.
     */
    public static void sendFeedbackEmail(Context context) {
        FeedbackMailSender mail =
                new FeedbackMailSender(context, FEEDBACK_EMAIL);
        mail.setSubject(context.getResources().getString(R.string.app_name) + " Feedback");
        mail.send();
    }

    /**
     * Tries the market: scheme first and falls back to the https store page; if neither URI
     * resolves to an activity, nothing is started and no error is raised.
     */
    public static void openAppStorePage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(pm) != null) {
            List<ResolveInfo> marketInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            List<ResolveInfo> parkInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The intent is pinned to the fixed package only when one of the matching activities
            // belongs to it; otherwise the system picks the handler.
            boolean findGooglePlay = false;
            for (ResolveInfo reInfo : marketInfos) {
                String pkgName = reInfo.activityInfo.packageName;
                if (pkgName.equals("stepcounter.pedometer.steps.steptracker"))
                    findGooglePlay = true;
            }

            if (findGooglePlay)
                intent.setPackage("stepcounter.pedometer.steps.steptracker");
            context.startActivity(intent);
        } else {
            // No market app: fall back to the web store page
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(pm) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Read by getAppLocale; while it is null, each call resolves the locale again.
     */
    private static Locale cachedLocale;

    public static Locale getAppLocale(Context context) {
        // The resolved locale is returned but not stored, so cachedLocale stays null after this
        // path.
        if (cachedLocale == null) {
            return resolveSystemLocale(context);
        }
        return cachedLocale;
    }


    /**
     * The source differs by API level: from O it is the device-wide system Resources, on N it is
     * the application Resources (which setAppLocale changes), and below N it is the JVM default
     * locale.
     */
    private static Locale resolveSystemLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.getApplicationContext();
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }


    public static Locale getContextLocale(Context context) {
        return getConfigurationLocale(context.getResources().getConfiguration());
    }

    /**
     * NewApi is suppressed because getLocales needs API 24 and the ternary only calls it there;
     * older levels read the deprecated locale field.
     */
    @SuppressLint("NewApi")
    public static Locale getConfigurationLocale(Configuration conf) {
        return Build.VERSION.SDK_INT >= 24 ? conf.getLocales().get(0) : conf.locale;
    }

    /**
     * Changes the Configuration object held by the application Resources in place and applies it
     * with updateConfiguration, so later lookups through the application context use the new
     * locale.
     */
    @SuppressWarnings("deprecation")
    public static void setAppLocale(Context context, Locale locale) {
        context = context.getApplicationContext();
        final Resources res = context.getResources();
        final Configuration config = res.getConfiguration();
        final DisplayMetrics dm = res.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        res.updateConfiguration(config, dm);

        // Runs after the update, so whatever BaseApplication does on the change sees the new
        // configuration.
        BaseApplication.onLocaleChanged(context);


    }

}
