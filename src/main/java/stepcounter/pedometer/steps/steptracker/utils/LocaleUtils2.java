/*
 * Provides region and country helpers. They cover a server-region check for China, a country code
 * and locale taken from the app's saved locale with a fallback to the system locale, icon lookups
 * by name among mipmap resources, and localized country names from ISO codes. The country-name map
 * keyed by numeric code is loaded once when the class initializes.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;

/**
 * Region utils
 *
 */
public class LocaleUtils2 {

    private static final String TAG = LocaleUtils2.class.getSimpleName();

    public static final String WORLD_CODE = "001";

    /**
     * lookupCountryName parses the code string to an int key into this map. A non-numeric code is
     * logged and yields null.
     */
    private static Map<Integer, String> countryNames = MccCountryMap.getMccToCountry();

    public static boolean isChina() {
        // The boolean argument and return value of resolveRegion are taken as given; only equality with the
        // CHINA region is tested.
        int region = ServerLocator.resolveRegion(true);
        return region == ServerRegion.CHINA.getRegion();
    }

    public static String getCountryCode() {
        LocaleInFo localeInFo = LocaleManager.getInstance().getLocaleInfo();

        String code = null;

        // A saved LocaleInFo is used even if its country is empty, and then an empty string is
        // returned. The system country is read only when no LocaleInFo is saved.
        if (localeInFo != null) {
            code = new Locale(localeInFo.getLanguage(), localeInFo.getCountry()).getCountry();
        } else if (TextUtils.isEmpty(code)) {
            code = DeviceLocale.getSystemLocale().getCountry();
        }

        return code;
    }

    public static Locale getLocale() {
        LocaleInFo localeInFo = LocaleManager.getInstance().getLocaleInfo();

        if (localeInFo != null) {
            return new Locale(localeInFo.getLanguage(), localeInFo.getCountry());
        }
        else return DeviceLocale.getSystemLocale();
    }

    private static String lookupCountryName(String mcc) {
        String name = null;
        try {
            int code = Integer.parseInt(mcc);
            name = countryNames.get(code);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return name;
    }

    public static Drawable getIconDrawable(Context context, String mcc) {
        Drawable drawable;
        int resId = getIconId(context, mcc);
        // Resource id 0 means no resource was found. getIconId already falls back to default_c, so
        // null results only when that is missing too or when context is null.
        drawable = resId != 0 ? context.getResources().getDrawable(resId) : null;
        return drawable;
    }

    public static int getIconId(Context context, String mcc) {
        int id = 0;
        if (context != null) {
            if (!TextUtils.isEmpty(mcc)) {
                // Example: "+DO" becomes "do" and is looked up as "doo". "do" is a Java keyword
                // and so cannot be a resource name.
                mcc = mcc.replace("+", "").toLowerCase();
                if ("do".equals(mcc)) mcc = "doo";
                id = getMipmapId(context, mcc);
            }
            // An empty code or one with no matching mipmap falls back to default_c. If that is
            // absent too, the id stays 0.
            if (id == 0) {
                id = getMipmapId(context, "default_c");
            }
        }
        return id;
    }

    public static int getMipmapId(Context context, String key) {
        String name = key;
        // getIdentifier resolves the name at runtime and returns 0 when no mipmap of that name
        // exists.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringId(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    public static String getCountryNameOr(String countryCode, String defaultValue, Locale locale) {
        String display = getDisplayCountry3(countryCode, locale);
        return TextUtils.isEmpty(display) ? defaultValue : display;
    }

    /**
     * @param countryCode countryCode 国家或地区码
     * @return 返回对应国家或地区的国家名或地区名
     */
    public static String getDisplayCountry3(String countryCode, Locale locale) {
        // ZZ, the unknown-region code, and 001, the world code, name no single country, so they
        // return empty and getCountryNameOr substitutes its default.
        if (countryCode == null || countryCode.equals("ZZ") ||
                countryCode.equals(WORLD_CODE)) {
            return "";
        }

        // Example: "DE" with a French locale gives "Allemagne". A code with no known name can come
        // back as the code itself rather than as an empty string.
        return new Locale("", countryCode).getDisplayCountry(locale);
    }
}
