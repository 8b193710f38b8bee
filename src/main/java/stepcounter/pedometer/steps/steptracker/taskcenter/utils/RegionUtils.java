/*
 * Works out the user's country and presents it. The MCC from DeviceUtils is mapped to a country
 * code through a map loaded once at class initialization, with the default locale's country as the
 * fallback. Flags are looked up by name among mipmap resources, falling back to "default_c", and
 * codes become localized names through Locale. isChina instead compares the server locator's
 * resolved region with CHINA.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceUtils;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Locale;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.utils.MccCountryMap;

public class RegionUtils {


    private static Map<Integer, String> countryNames = MccCountryMap.getMccToCountry();
    public static final String WORLD_CODE = "001";

    public static boolean isChina() {
        int region = com.daltedex.tark.serverlocating.ServerLocator.resolveRegion(true);
        return region == ServerRegion.CHINA.getRegion();
    }


    public static boolean isUnitedStates() {
        // Returns false whenever the MCC is missing, unparsable or not mapped to "US", because
        // getCountryName then returns null.
        return "US".equals(getCountryName(DeviceUtils.getMcc(bbase.getContext())));
    }


    public static String getCountryCode() {
        String countryCode = DeviceUtils.getMcc(bbase.getContext());

        String countryName = null;
        if (!TextUtils.isEmpty(countryCode)) {
            countryName = getCountryName(countryCode);
        }

        if (TextUtils.isEmpty(countryName)) {
            // Reached for an empty or unmapped MCC; the locale's country can itself be empty.
            countryName = Locale.getDefault().getCountry();
        }
        return countryName;
    }


    public static String getCountryName(String code) {
        String result = null;
        try {
            // Integer keys make "310" and "0310" the same entry. A null or non-numeric code throws
            // inside the try and yields null.
            result = countryNames.get(Integer.parseInt(code));
        } catch (Exception e) {
        }
        return result;
    }

    public static Drawable getFlagDrawable(Context context, String countryCode) {
        int resId = getFlagResId(context, countryCode);
        return resId != 0 ? context.getResources().getDrawable(resId) : null;
    }

    public static int getFlagResId(Context context, String countryCode) {
        if (context == null) {
            return 0;
        }

        int resId = 0;

        if (!TextUtils.isEmpty(countryCode)) {
            // Resource names are lowercase, and "do" is a Java keyword that cannot name a
            // resource, so "+DO" resolves to the mipmap "doo".
            countryCode = countryCode.replace("+", "").toLowerCase();
            if ("do".equals(countryCode)) {
                countryCode = "doo";
            }
            resId = getMipmapResId(context, countryCode);
        }

        if (resId == 0) {
            // getIdentifier returns 0 when nothing matches, so unknown or empty codes get the
            // generic flag.
            resId = getMipmapResId(context, "default_c");
        }

        return resId;
    }

    public static int getMipmapResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }


    public static String getDisplayCountryOrDefault(String countryCode, String defaultCountry, Locale locale) {
        String displayCountry = getDisplayCountry2(countryCode, locale);

        if (!TextUtils.isEmpty(displayCountry)) {
            return displayCountry;
        } else {
            return defaultCountry;
        }
    }

    public static String getDisplayCountry2(String countryCode, Locale locale) {
        // "ZZ" marks an unknown region and "001" the world, and neither is a single country. The
        // empty text sends getDisplayCountryOrDefault to its default.
        if (countryCode == null || countryCode.equals("ZZ") || countryCode.equals("001")) {
            return "";
        }

        // Example: ("DE", Locale.US) gives "Germany".
        return new Locale("", countryCode).getDisplayCountry(locale);
    }
}
