/*
 * Decides which server region the device uses and derives server URLs, ports and addresses from
 * it. getRegion tries the network operator's mobile country code first, then the UI locale tag,
 * then falls back to global. It caches the first non-zero answer in a static field. Region codes 0
 * to 4 are shared with ServerRegion: getRegionByCode maps them to constants for campaign and CDN
 * addresses, while getDummyServerUrl picks its own resources. Lookup arrays are sorted at class
 * load for binary search. Other helpers check for Google services packages and connectivity.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.httputils.HttpCmd;

import java.util.Arrays;
import java.util.Locale;

public class ServerRegionUtils {
    /**
     * Mobile country codes, the first three digits of the operator string from TelephonyManager.
     * Only 460 selects China.
     */
    public static final String mccChina = "460";
    public static final String mccAustria = "232";
    public static final String mccBelgium = "206";
    public static final String mccBulgaria = "284";
    public static final String mccCyprus = "280";
    public static final String mccCroatia = "219";
    public static final String mccCzech = "230";
    public static final String mccDenmark = "238";
    public static final String mccEstonia = "248";
    public static final String mccFinland = "244";
    public static final String mccFrance = "208";
    public static final String mccGermany = "262";
    public static final String mccGreece = "202";
    public static final String mccHungary = "216";
    public static final String mccIreland = "272";
    public static final String mccItaly = "222";
    public static final String mccLatvia = "247";
    public static final String mccLithuania = "246";
    public static final String mccLuxembourg = "270";
    public static final String mccMalta = "278";
    public static final String mccNetherlands = "204";
    public static final String mccPoland = "260";
    public static final String mccPortugal = "268";
    public static final String mccRomania = "226";
    public static final String mccSlovakia = "231";
    public static final String mccSlovenia = "293";
    public static final String mccSpain = "214";
    public static final String mccSweden = "240";
    public static final String mccUnitedKingdom = "234";
    public static final String mccUnitedKingdomSecondary = "235";
    public static final String mccRussia = "250";
    public static final String mccBelarus = "257";
    public static final String mccUkraine = "255";
    public static final String mccVietnam = "452";
    public static final String mccLaos = "457";
    public static final String mccCambodia = "456";
    public static final String mccThailand = "520";
    public static final String mccMyanmar = "414";
    public static final String mccMalaysia = "502";
    public static final String mccSingapore = "525";
    public static final String mccIndonesia = "510";
    public static final String mccBrunei = "528";
    public static final String mccPhilippines = "515";
    public static final String mccEastTimor = "514";
    public static final String mccIndia = "404";
    public static final String mccIndiaSecondary = "405";
    public static final String mccTaiwan = "466";
    public static final String mccUsaPattern = "(31[0-6]).*";

    /**
     * Lowercase language-country tags in the form getLocaleTag produces, for comparison against
     * the locale lists.
     */
    public static final String localeDeAt = "de-at";
    public static final String localeFrBe = "fr-be";
    public static final String localeNlBe = "nl-be";
    public static final String localeBgBg = "bg-bg";
    public static final String localeElCy = "el-cy";
    public static final String localeHrHr = "hr-hr";
    public static final String localeCsCz = "cs-cz";
    public static final String localeDaDk = "da-dk";
    public static final String localeEtEe = "et-ee";
    public static final String localeFiFi = "fi-fi";
    public static final String localeFrFr = "fr-fr";
    public static final String localeDeDe = "de-de";
    public static final String localeElGr = "el-gr";
    public static final String localeHuHu = "hu-hu";
    public static final String localeEnIe = "en-ie";
    public static final String localeGaIe = "ga-ie";
    public static final String localeItIt = "it-it";
    public static final String localeLvLv = "lv-lv";
    public static final String localeLtLt = "lt-lt";
    public static final String localeFrLu = "fr-lu";
    public static final String localeDeLu = "de-lu";
    public static final String localeEnMt = "en-mt";
    public static final String localeMtMt = "mt-mt";
    public static final String localeNlNl = "nl-nl";
    public static final String localePlPl = "pl-pl";
    public static final String localePtPt = "pt-pt";
    public static final String localeRoRo = "ro-ro";
    public static final String localeSkSk = "sk-sk";
    public static final String localeSlSi = "sl-si";
    public static final String localeCaEs = "ca-es";
    public static final String localeEsEs = "es-es";
    public static final String localeSvSe = "sv-se";
    public static final String localeEnGb = "en-gb";
    public static final String localeEsUs = "es-us";
    public static final String localeRuRu = "ru-ru";
    public static final String localeBeBy = "be-by";
    public static final String localeUkUa = "uk-ua";
    public static final String localeViVn = "vi-vn";
    public static final String localeLoLa = "lo-la";
    public static final String localeKmKh = "km-kh";
    public static final String localeThTh = "th-th";
    public static final String localeMyMm = "my-mm";
    public static final String localeMsMy = "ms-my";
    public static final String localeEnSg = "en-sg";
    public static final String localeZhSg = "zh-sg";
    public static final String localeInId = "in-id";
    public static final String localeMsBn = "ms-bn";
    public static final String localeEnPh = "en-ph";
    public static final String localeEnIn = "en-in";
    public static final String localeHiIn = "hi-in";
    public static final String localeZhTw = "zh-tw";
    /**
     * Locale.CHINA prints as zh_CN, so this becomes zh-CN; detectRegionByLocale compares it to the
     * lowercase tag ignoring case.
     */
    public static final String localeChina = Locale.CHINA.toString().replace("_", "-");
    public static final String localeUs = Locale.US.toString().replace("_", "-");

    /**
     * Expected operator string shape: a non-zero digit followed by more digits. A three-digit MCC
     * plus a two- or three-digit MNC gives a total length of 5 or 6.
     */
    public static final String networkOperatorPattern = "[1-9][0-9]+";
    public static final int mccLength = 3;
    public static final int mncMinLength = 2;
    public static final int mncMaxLength = 3;
    public static final int networkOperatorMinLength = 5;
    public static final int networkOperatorMaxLength = 6;

    /**
     * European codes, which map to region 3. Their order here does not matter because the static
     * block sorts the array.
     */
    public static final String[] mccEuropeCodes = {
            mccAustria, mccBelgium, mccBulgaria, mccCyprus,
            mccCroatia, mccCzech, mccDenmark, mccEstonia,
            mccFinland, mccFrance, mccGermany, mccGreece,
            mccHungary, mccIreland, mccItaly, mccLatvia,
            mccLithuania, mccLuxembourg, mccMalta, mccNetherlands,
            mccPoland, mccPortugal, mccRomania, mccSlovakia,
            mccSlovenia, mccSpain, mccSweden,
            mccUnitedKingdom, mccUnitedKingdomSecondary,
            mccRussia, mccBelarus, mccUkraine
    };

    /**
     * Codes that map to region 4, sorted at class load like the European list.
     */
    public static final String[] mccOtherCodes = {
            mccVietnam, mccLaos, mccCambodia,
            mccThailand, mccMyanmar, mccMalaysia,
            mccSingapore, mccIndonesia, mccBrunei,
            mccPhilippines, mccEastTimor, mccIndia,
            mccIndiaSecondary, mccTaiwan
    };

    /**
     * Tags must be lowercase and hyphenated to match getLocaleTag. The entries are sorted at class
     * load.
     */
    public static final String[] localeEuropeCodes = {
            localeDeAt, localeFrBe, "nl-be",
            "bg-bg", "el-cy", "hr-hr",
            "cs-cz", "da-dk", "et-ee",
            "fi-fi", "fr-fr", "de-de",
            "el-gr", "hu-hu", "en-ie",
            "ga-ie", "it-it", "lv-lv",
            "lt-lt", "fr-lu", "de-lu",
            "en-mt","mt-mt", "nl-nl",
            "pl-pl", "pt-pt", "ro-ro",
            "sk-sk", "sl-si", "ca-es",
            "es-es", "sv-se", "en-gb",
            "ru-ru", "be-by", "uk-ua"
    };

    public static final String[] localeAsiaCodes = {
            "vi-vn", "lo-la", "km-kh",
            "th-th", "my-mm", "ms-my",
            "en-sg", "zh-sg", "in-id",
            "ms-bn", "en-ph", "en-in",
            "hi-in", "zh-tw"
    };

    static {
        // Arrays.binarySearch needs ascending order, or lookups can miss entries. Sorting runs
        // once, before any method of the class runs.
        Arrays.sort(mccEuropeCodes);
        Arrays.sort(mccOtherCodes);
        Arrays.sort(localeEuropeCodes);
        Arrays.sort(localeAsiaCodes);
    }

    // Region codes match ServerRegion: 0 unknown, 1 global, 2 China, 3 EU, 4 AP
    private static int cachedRegion = 0;

    private static final String gmsPackageName = "com.google.android.gms";
    private static final String gsfPackageName = "com.google.android.gsf";

    /**
     * Each stage runs only while the result is still 0. Operator detection returns 0 only for a
     * missing or malformed operator, and locale detection only for an empty tag. So the fallback
     * to 1 is reached only when both sources give nothing.
     */
    public static int getRegion(Context context) {
        if (cachedRegion == 0) {
            cachedRegion = detectRegionByOperator(context);
        }
        if (cachedRegion == 0) {
            cachedRegion = detectRegionByLocale(context);
        }
        if (cachedRegion == 0) {
            cachedRegion = 1;
        }
        return cachedRegion;
    }

    private static int detectRegionByOperator(Context context) {
        String networkOperator = getNetworkOperator(context);
        int region = 0;
        // A malformed or absent operator leaves region 0, so getRegion moves on to the locale.
        // This check repeats networkOperatorPattern and the length limits as literals.
        if (TextUtils.isEmpty(networkOperator) || !networkOperator.matches("[1-9][0-9]+")
                || networkOperator.length() < 5 || networkOperator.length() > 6) {
        } else {
            // The first three digits are the MCC. For example, 26201 gives 262, which is in the
            // European list, so 3. And 31026 gives 310, which is in no list, so 1, and the locale
            // is then never consulted.
            String mcc = networkOperator.substring(0, 3);
            if (mccChina.equals(mcc)) {
                region = 2;
            } else {
                int mccIndex = Arrays.binarySearch(mccEuropeCodes, mcc);
                if (mccIndex >= 0) {
                    region = 3;
                } else {
                    mccIndex = Arrays.binarySearch(mccOtherCodes, mcc);
                    if (mccIndex >= 0) {
                        region = 4;
                    } else {
                        region = 1;
                    }
                }
            }
        }
        return region;
    }

    private static int detectRegionByLocale(Context context) {
        int region = 0;
        // The tag is checked against localeChina, then the sorted lists. For example, de-de gives
        // 3, th-th gives 4, zh-cn gives 2 and en-us gives 1.
        String locale = getLocaleTag(context).toLowerCase();
        if (TextUtils.isEmpty(locale)) {
        } else if (localeChina.equalsIgnoreCase(locale)) {
            region = 2;
        } else {
            int index = Arrays.binarySearch(localeEuropeCodes, locale);
            if (index > -1) {
                region = 3;
            } else {
                index = Arrays.binarySearch(localeAsiaCodes, locale);
                if (index > -1) {
                    region = 4;
                } else {
                    region = 1;
                }
            }
        }
        return region;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tplManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager the result is empty, which detectRegionByOperator treats as
        // unknown.
        return tplManager == null ? "" : tplManager.getNetworkOperator();
    }

    /**
     * Codes 2, 3 and 4 have their own resources. Every other code, including 0 and 1, gets the USA
     * resource. A null context returns an empty string.
     */
    public static String getDummyServerUrl(Context context, int region) {
        String dummyUrl = "";
        if (context != null) {
            if (region == 2) {
                dummyUrl = context.getString(R.string.dummy_daltedex_server_url);
            } else if (region == 3) {
                dummyUrl = context.getString(R.string.dummy_ime_server_url_eu_http);
            } else if (region == 4) {
                dummyUrl = context.getString(R.string.dummy_ime_server_url_ap_http);
            } else {
                dummyUrl = context.getString(R.string.dummy_ime_server_url_usa_http);
            }
        }
        return dummyUrl;
    }

    public static String getDefaultServerUrl(Context context) {
        // Uses the cached region, so the first call may run detection.
        String defaultUrl = getDummyServerUrl(context, getRegion(context));
        return defaultUrl;
    }

    public static String getServerUrlForCmd(Context context, HttpCmd cmd) {
        int region = getRegion(context);
        String url = getDummyServerUrl(context, region);
        // Only the text before the first colon is kept, so the resource must begin with the host
        // part. The region prefix from HttpCmd is appended to it.
        String[] seg = url.split(":");
        String prefix = cmd.getPrefix(region);
        String result = seg[0] + prefix;
        return result;
    }

    public static int getServerPort(Context context) {
        String url = getDummyServerUrl(context, getRegion(context));
        String[] seg = url.split(":");
        // The last colon-separated segment is parsed as the port, and Integer.parseInt throws
        // NumberFormatException if it is not numeric. With no colon, including the empty string
        // from a null context, the port is 80.
        return seg.length > 1 ? Integer.parseInt(seg[seg.length - 1]) : 80;
    }

    public static boolean isGoogleServicesInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo gmsPackage = null;
        PackageInfo gsfPackage = null;

        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is caught
            // below and yields false.
            gmsPackage = packageManager.getPackageInfo(gmsPackageName, PackageManager.GET_SERVICES);
            gsfPackage = packageManager.getPackageInfo(gsfPackageName, PackageManager.GET_SERVICES);
            return gmsPackage != null || gsfPackage != null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static String getLocaleTag(Context context) {
        String tag = "";
        Resources resources = context.getResources();
        // A null Resources leaves the tag empty, the only case where locale detection returns 0.
        if (resources == null) {
        } else {
            Locale locale = resources.getConfiguration().locale;
            // For example, pt and BR give pt-br. A locale with no country gives a tag ending in a
            // hyphen, which matches no list and so falls to global.
            tag = locale.getLanguage() + "-" + locale.getCountry();
            tag = tag.toLowerCase();
        }
        return tag;
    }

    public static String getCampaignUrl(Context context, int region) {
        String campaignPath = getRegionByCode(region).getCampaignAddress(context);
        return TextUtils.isEmpty(campaignPath) ? campaignPath : "http://" + campaignPath;
    }

    /**
     * Linear scan over all constants. A code with no match, such as 7, returns UNKNOWN rather than
     * null.
     */
    public static ServerRegion getRegionByCode(int code) {
        for (ServerRegion serverRegion : ServerRegion.values()) {
            if (serverRegion.getRegion() == code) {
                return serverRegion;
            }
        }
        return ServerRegion.UNKNOWN;
    }

    public static String getCdnUrl(Context context, int region) {
        String cdnPath = getRegionByCode(region).getImeDefaultCdnServerAddress(context);
        // Same empty-string rule as getCampaignUrl, applied to the region's CDN resource.
        return TextUtils.isEmpty(cdnPath) ? cdnPath : "http://" + cdnPath;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm;
        NetworkInfo networkInfo;
        // Any exception from the lookup makes the result false, including a NullPointerException
        // when no ConnectivityManager is returned.
        try {
            cm = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }

        // Connected only when an active network exists and reports isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Public entry point that delegates to the private connectivity check.
     */
    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

}
