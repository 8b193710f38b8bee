/*
 * Resolves which regional server set the app talks to and hands out that set's addresses, ports
 * and base URL. setAssist must run first, since the static assist supplies the Context and, when
 * enabled, override values. A region comes from the saved preference, then the operator's country
 * code, then the locale tag, then GLOBAL. findRegion maps that code to a ServerRegion whose fixed
 * values each getter returns unless a non-null override replaces them. The no-argument getters
 * re-resolve the region, reading preferences, on every call.
 */
package com.daltedex.tark.serverlocating;

import android.text.TextUtils;

import java.util.Arrays;

import static com.daltedex.tark.serverlocating.ServerConstants.*;

public class ServerLocator {
    private static ServerLocatingAssist sAssist;

    public static void setAssist(ServerLocatingAssist assist) {
        if (assist == null)
            throw new IllegalArgumentException("ServerLocator can't initialize with a null assist");
        sAssist = assist;
    }

    /**
     * Guards only the paths that reach resolveRegion or device info. The region-taking getters
     * skip it and dereference sAssist directly.
     */
    private static void checkInitialized() {
        if (sAssist == null)
            throw new IllegalArgumentException("ServerLocator is not initialized");
    }

    public static String getServerAddress() {
        return getServerAddress(resolveRegion(true));
    }

    /**
     * Get the server address of the given region.
     */
    public static String getServerAddress(int region) {
        // Unknown codes come back as ServerRegion.UNKNOWN, so any int yields the USA host rather
        // than failing. With no assist set, this method throws NullPointerException because it
        // never calls checkInitialized.
        ServerRegion serverRegion = findRegion(region);
        String address = serverRegion.getServerAddress();
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideServerAddress(region), address) : address;
    }

    public static int getPort(boolean isHttps) {
        return getPort(resolveRegion(true), isHttps);
    }

    public static int getPort(int region, boolean isHttps) {
        ServerRegion serverRegion = findRegion(region);
        int port = isHttps ? serverRegion.getHttpsPort() : serverRegion.getHttpPort();
        // The override is looked up per region and scheme, so a port can be replaced for HTTPS
        // alone.
        return sAssist.isOverrideEnabled() ?
                ((Integer) defaultNonNull(sAssist.getOverridePort(region, isHttps), port)).intValue() : port;
    }

    public static String getBaseUrl(boolean isHttps) {
        // Resolves the region once, so the host and port come from the same region.
        return getBaseUrl(resolveRegion(true), isHttps);
    }

    public static String getBaseUrl(int region, boolean isHttps) {
        return String.format("%s://%s:%s",
                isHttps ? HTTPS_SCHEME : HTTP_SCHEME, getServerAddress(region), getPort(region,
                        isHttps));
    }

    public static String getStaticServerAddress() {
        return getStaticServerAddress(resolveRegion(true));
    }

    public static String getStaticServerAddress(int region) {
        ServerRegion serverRegion = findRegion(region);
        String address = serverRegion.getStaticServerAddress();
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideStaticAddress(region), address) : address;
    }

    public static String getCloudInputServerAddress() {
        return getCloudInputServerAddress(resolveRegion(true));
    }

    public static String getCloudInputServerAddress(int region) {
        ServerRegion serverRegion = findRegion(region);
        String address = serverRegion.getCloudInputServerAddress();
        // The value still holds its %s slot, and an override, if any, replaces the whole template.
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideCloudAddress(region), address) : address;
    }

    public static String getCDNServerAddress() {
        return getCDNServerAddress(resolveRegion(true));
    }

    public static String getCDNServerAddress(int region) {
        ServerRegion serverRegion = findRegion(region);
        String address = serverRegion.getCDNServerAddress();
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideCdnAddress(region), address) : address;
    }

    /**
     * @param useSaved if true, a stored region is preferred over detection.
     * @return 1 for GLOBAL, 2 for CHINA, 3 for EU or 4 for AP. Default is GLOBAL.
     */
    public static int resolveRegion(boolean useSaved) {
        checkInitialized();
        // loadRegion defaults to REGION_UNKNOWN, so a missing preference falls through to
        // detection. A saved value outside 0 to 4 is returned as is and later maps to
        // ServerRegion.UNKNOWN.
        int region = useSaved ? RegionPreferences.loadRegion(sAssist.getContext(), REGION_UNKNOWN) : REGION_UNKNOWN;

        if (region == REGION_UNKNOWN) {
            // Operator detection returns REGION_GLOBAL for any valid but unlisted code, so the
            // locale step runs only when the operator string is empty or malformed. For example,
            // "310260" gives GLOBAL before the locale is ever read.
            region = detectRegionByOperator();
        }

        if (region == REGION_UNKNOWN) {
            region = detectRegionByLocale();
        }

        if (region == REGION_UNKNOWN) {
            region = REGION_GLOBAL;
        }

        // The override is applied last, so an enabled override wins even over a stored region.
        return sAssist.isOverrideEnabled() ?
                ((Integer) defaultNonNull(sAssist.getOverrideRegion(), region)).intValue() : region;
    }

    /**
     * Name of the resolved region: GLOBAL, CHINA, EU or AP.
     */
    public static String getRegion(boolean useSaved) {
        // Yields "UNKNOWN" only when a saved or overridden code is not 1 to 4.
        return findRegion(resolveRegion(useSaved)).name();
    }

    public static int getRegionCode(boolean useSaved) {
        return resolveRegion(useSaved);
    }

    public static String getServerAddress3() {
        return getServerAddress();
    }

    public static String getCDNServerAddress3() {
        return getCDNServerAddress();
    }

    public static void saveRegion(boolean useSaved){
        checkInitialized();
        int savedRegion = RegionPreferences.loadRegion(sAssist.getContext(), REGION_UNKNOWN);
        // Writes when nothing is stored yet or when useSaved is false. The false case re-detects
        // while ignoring the stored value and overwrites it. Whatever resolveRegion returns is
        // stored, including an enabled region override.
        boolean needUpdate = (savedRegion == REGION_UNKNOWN) || !useSaved;
        if(needUpdate){
            int currentRegion = resolveRegion(useSaved);
            RegionPreferences.saveRegion(sAssist.getContext(), currentRegion);
        }
    }

    private static String getNetworkOperator() {
        checkInitialized();
        String operator = DeviceRegionInfo.getNetworkOperator(sAssist.getContext());
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideNetworkOperator(), operator) : operator;
    }

    private static String getLocaleTag() {
        checkInitialized();
        String locale = DeviceRegionInfo.getLocaleTag(sAssist.getContext());
        return sAssist.isOverrideEnabled() ?
                (String) defaultNonNull(sAssist.getOverrideLocaleTag(), locale) : locale;
    }

    private static int detectRegionByOperator() {
        int region;
        String networkOperator = getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator)
                || !networkOperator.matches(NUMERIC_PATTERN)
                || networkOperator.length() < MIN_MCC_LENGTH
                || networkOperator.length() > MAX_MCC_LENGTH) {
            // Returning REGION_UNKNOWN rather than GLOBAL lets resolveRegion try the locale next.
            return REGION_UNKNOWN;
        }

        // The mobile country code is the first three digits of the operator code.
        String mcc = networkOperator.substring(0, 3);
        if (MCC_CHINA.equals(mcc)) {
            region = REGION_CHINA;
        } else if (Arrays.binarySearch(EU_MCC_CODES, mcc) >= 0) {
            region = REGION_EU;
        } else if (Arrays.binarySearch(NON_EU_MCC_CODES, mcc) >= 0) {
            region = REGION_AP;
        } else {
            // Any well-formed code outside both tables, such as one starting with 310, lands here.
            region = REGION_GLOBAL;
        }

        return region;
    }

    private static int detectRegionByLocale() {
        int region;
        String localeString = getLocaleTag();
        if (TextUtils.isEmpty(localeString)) {
            return REGION_UNKNOWN;
        }

        // Ignoring case is needed because CHINA_LOCALE_TAG is "zh-CN" while the device tag is
        // lowercased. The table searches below are case-sensitive, so an override tag must be
        // lowercase to match them.
        if (CHINA_LOCALE_TAG.equalsIgnoreCase(localeString)) {
            region = REGION_CHINA;
        } else if (Arrays.binarySearch(EU_LOCALE_TAGS, localeString) >= 0) {
            region = REGION_EU;
        } else if (Arrays.binarySearch(NON_EU_LOCALE_TAGS, localeString) >= 0) {
            region = REGION_AP;
        } else {
            region = REGION_GLOBAL;
        }

        return region;
    }

    private static ServerRegion findRegion(int region) {
        for (ServerRegion serverRegion : ServerRegion.values()) {
            if (serverRegion.getRegion() == region) {
                return serverRegion;
            }
        }

        // Fallback for codes that no constant carries. It serves the same USA values as GLOBAL.
        return ServerRegion.UNKNOWN;
    }

    /**
     * Callers cast the Object result back, and each call pairs an override and a default of the
     * same type.
     */
    private static Object defaultNonNull(Object o, Object defaultValue) {
        return o != null ? o : defaultValue;
    }
}
