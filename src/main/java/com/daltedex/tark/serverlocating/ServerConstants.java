/*
 * Holds the fixed data that region resolution runs on. Mobile country codes and locale tags are
 * grouped into EU and non-EU lookup tables, alongside per-region hosts, URL templates and ports,
 * and the integer region codes that ServerRegion constants carry. ServerLocator matches a device's
 * operator prefix or locale tag against these tables and maps the resulting code to a
 * ServerRegion. The static block sorts every table once at class load, which ServerLocator's
 * binary searches require.
 */
package com.daltedex.tark.serverlocating;

import java.util.Arrays;
import java.util.Locale;

public class ServerConstants {
    /**
     * Compared by equality before any table lookup, so it yields REGION_CHINA. It is in neither
     * MCC table.
     */
    public static final String MCC_CHINA = "460";

    public static final String MCC_AUSTRIA = "232";

    public static final String MCC_BELGIUM = "206";

    public static final String MCC_BULGARIA = "284";

    public static final String MCC_CYPRUS = "280";

    public static final String MCC_CROATIA = "219";

    public static final String MCC_CZECH = "230";

    public static final String MCC_DENMARK = "238";

    public static final String MCC_ESTONIA = "248";

    public static final String MCC_FINLAND = "244";

    public static final String MCC_FRANCE = "208";

    public static final String MCC_GERMANY = "262";

    public static final String MCC_GREECE = "202";

    public static final String MCC_HUNGARY = "216";

    public static final String MCC_IRELAND = "272";

    public static final String MCC_ITALY = "222";

    public static final String MCC_LATVIA = "247";

    public static final String MCC_LITHUANIA = "246";

    public static final String MCC_LUXEMBOURG = "270";

    public static final String MCC_MALTA = "278";

    public static final String MCC_NETHERLANDS = "204";

    public static final String MCC_POLAND = "260";

    public static final String MCC_PORTUGAL = "268";

    public static final String MCC_ROMANIA = "226";

    public static final String MCC_SLOVAKIA = "231";

    public static final String MCC_SLOVENIA = "293";

    /**
     * Appended to each server host to form the static addresses, so those values carry a path
     * rather than a bare host.
     */
    public static final String STATIC_PATH = "/static";

    /**
     * All locale tags are lowercase language-country pairs joined by a hyphen. This is the shape
     * DeviceRegionInfo.getLocaleTag produces, and the table lookups compare case-sensitively.
     */
    public static final String LOCALE_BE_NL = "nl-be";

    public static final String LOCALE_BG = "bg-bg";

    public static final String LOCALE_CY = "el-cy";

    public static final String LOCALE_HR = "hr-hr";

    public static final String LOCALE_CZ = "cs-cz";

    public static final String LOCALE_DK = "da-dk";

    public static final String LOCALE_EE = "et-ee";

    public static final String LOCALE_FI = "fi-fi";

    public static final String LOCALE_FR = "fr-fr";

    public static final String LOCALE_DE = "de-de";

    public static final String LOCALE_GR = "el-gr";

    public static final String LOCALE_HU = "hu-hu";

    public static final String LOCALE_IE_EN = "en-ie";

    public static final String LOCALE_IE_GA = "ga-ie";

    public static final String LOCALE_IT = "it-it";

    public static final String LOCALE_LV = "lv-lv";

    public static final String LOCALE_LT = "lt-lt";

    public static final String LOCALE_LU_FR = "fr-lu";

    public static final String LOCALE_LU_DE = "de-lu";

    public static final String LOCALE_MT_EN = "en-mt";

    public static final String LOCALE_MT = "mt-mt";

    public static final String LOCALE_NL = "nl-nl";

    public static final String LOCALE_PL = "pl-pl";

    public static final String LOCALE_PT = "pt-pt";

    public static final String LOCALE_RO = "ro-ro";

    public static final String LOCALE_SK = "sk-sk";

    public static final String MCC_SPAIN = "214";

    public static final String MCC_SWEDEN = "240";

    public static final String MCC_UK = "234";

    /**
     * Both UK codes are in EU_MCC_CODES, so either one resolves to REGION_EU.
     */
    public static final String MCC_UK_ALT = "235";

    public static final String MCC_RUSSIA = "250";

    public static final String MCC_BELARUS = "257";

    public static final String MCC_UKRAINE = "255";

    public static final String MCC_VIETNAM = "452";

    public static final String MCC_LAOS = "457";

    public static final String MCC_CAMBODIA = "456";

    public static final String MCC_THAILAND = "520";

    public static final String MCC_MYANMAR = "414";

    public static final String MCC_MALAYSIA = "502";

    public static final String MCC_SINGAPORE = "525";

    public static final String MCC_INDONESIA = "510";

    public static final String MCC_BRUNEI = "528";

    public static final String MCC_PHILIPPINES = "515";

    public static final String MCC_TIMOR_LESTE = "514";

    public static final String MCC_INDIA = "404";

    public static final String MCC_INDIA_ALT = "405";

    public static final String MCC_TAIWAN = "466";

    /**
     * Matches strings starting with 310 through 316. Codes with these prefixes are in neither MCC
     * table, so operator detection maps them to REGION_GLOBAL.
     */
    public static final String US_MCC_PATTERN = "(31[0-6]).*";

    /**
     * Requires two or more digits with a nonzero first digit. "46000" passes, while "046000",
     * "4600a" or a single digit makes operator detection return REGION_UNKNOWN.
     */
    public static final String NUMERIC_PATTERN = "[1-9][0-9]+";

    /**
     * Locale.CHINA prints as "zh_CN", so this is "zh-CN". The uppercase country is why
     * ServerLocator compares it to the lowercased device tag ignoring case.
     */
    public static final String CHINA_LOCALE_TAG = Locale.CHINA.toString().replace("_", "-");

    public static final String US_LOCALE_TAG = Locale.US.toString().replace("_", "-");

    public static final String LOCALE_AT = "de-at";

    public static final String LOCALE_BE_FR = "fr-be";

    public static final String LOCALE_SLO = "sl-si";

    public static final String LOCALE_ES_CA = "ca-es";

    public static final String LOCALE_SPAIN = "es-es";

    public static final String LOCALE_SE = "sv-se";

    public static final String LOCALE_UK = "en-gb";

    /**
     * In neither locale table, so a device tag of es-us falls through to REGION_GLOBAL.
     */
    public static final String LOCALE_US_ES = "es-us";

    public static final String LOCALE_RU_RU = "ru-ru";

    public static final String LOCALE_BELARUS = "be-by";

    public static final String LOCALE_UKRAINE = "uk-ua";

    public static final String LOCALE_VIETNAM = "vi-vn";

    public static final String LOCALE_LAOS = "lo-la";

    public static final String LOCALE_CAMBODIA = "km-kh";

    public static final String LOCALE_THAILAND = "th-th";

    public static final String LOCALE_MYANMAR = "my-mm";

    public static final String LOCALE_MALAYSIA = "ms-my";

    public static final String LOCALE_SG_EN = "en-sg";

    public static final String LOCALE_SG_ZH = "zh-sg";

    public static final String LOCALE_INDONESIA = "in-id";

    public static final String LOCALE_BRUNEI = "ms-bn";

    public static final String LOCALE_PHILIPPINES_EN = "en-ph";

    public static final String LOCALE_INDIA_EN = "en-in";

    public static final String LOCALE_INDIA_HI = "hi-in";

    public static final String LOCALE_TAIWAN = "zh-tw";

    /**
     * Bare host names per region. ServerRegion.UNKNOWN and GLOBAL both use the USA set.
     */
    public static final String USA_SERVER = "usa.ime.server.example";

    public static final String CHINA_SERVER = "zh-cn.ime.server.example";

    public static final String EU_SERVER = "eu.ime.server.example";

    public static final String AP_SERVER = "ap.ime.server.example";

    public static final String USA_STATIC_SERVER = USA_SERVER + STATIC_PATH;

    public static final String CHINA_STATIC_SERVER = CHINA_SERVER + STATIC_PATH;

    public static final String EU_STATIC_SERVER = EU_SERVER + STATIC_PATH;

    public static final String AP_STATIC_SERVER = AP_SERVER + STATIC_PATH;

    /**
     * Cloud input values are String.format templates with one %s slot. The USA and China templates
     * put it in the host name, the EU and AP ones in the path. ServerLocator returns them
     * unformatted, so callers must fill the slot.
     */
    public static final String USA_CLOUD_INPUT_URL = "http://usa.%s.imecloud.server.example:8890";

    public static final String CHINA_CLOUD_INPUT_URL = "http://%s.imecloud.server.example:8890";

    public static final String EU_CLOUD_INPUT_URL = "http://eu.imecloud.server.example:8890/%s";

    public static final String AP_CLOUD_INPUT_URL = "http://ap.imecloud.server.example:8890/%s";

    public static final String USA_CDN_SERVER = "usa.ime.cdn.service.example";

    public static final String CHINA_CDN_SERVER = "ime.cdn.service.server.example";

    public static final String EU_CDN_SERVER = "eu.ime.cdn.service.example";

    public static final String AP_CDN_SERVER = "ap.ime.cdn.service.example";

    public static final String HTTP_SCHEME = "http";

    public static final String HTTPS_SCHEME = "https";

    public static final int HTTP_PORT = 80;

    public static final int HTTPS_PORT = 443;

    /**
     * Region codes that are stored in preferences and carried by ServerRegion. findRegion maps any
     * code outside 0 to 4 to ServerRegion.UNKNOWN. REGION_UNKNOWN also means "not resolved yet"
     * during detection and "nothing saved" when loading.
     */
    public static final int REGION_UNKNOWN = 0;

    public static final int REGION_GLOBAL = 1;

    public static final int REGION_CHINA = 2;

    public static final int REGION_EU = 3;

    public static final int REGION_AP = 4;

    /**
     * Same value as REGION_EU. ServerLocator's detection falls back to REGION_GLOBAL, not to this
     * code.
     */
    public static final int DEFAULT_REGION_CODE = 3;

    /**
     * Same value as REGION_CHINA, just as EU_REGION_CODE matches REGION_EU.
     */
    public static final int CHINA_REGION_CODE = 2;

    public static final int EU_REGION_CODE = 3;

    /**
     * Length bounds for the whole operator string, not just its country prefix. "46000" (5) and
     * "460001" (6) pass, while "4600" or "4600012" make detection return REGION_UNKNOWN.
     */
    public static final int MIN_MCC_LENGTH = 5;

    public static final int MAX_MCC_LENGTH = 6;

    /**
     * Each table is filled and sorted in the static block below. ServerLocator searches them with
     * Arrays.binarySearch, so they must stay sorted.
     */
    public static final String[] EU_MCC_CODES;

    public static final String[] NON_EU_MCC_CODES;

    public static final String[] EU_LOCALE_TAGS;

    public static final String[] NON_EU_LOCALE_TAGS;

    static {
        // Includes MCC_UK, MCC_UK_ALT, MCC_RUSSIA, MCC_BELARUS and MCC_UKRAINE, so operators with
        // those codes resolve to REGION_EU too.
        EU_MCC_CODES = new String[] {
                MCC_AUSTRIA, MCC_BELGIUM, MCC_BULGARIA, MCC_CYPRUS, MCC_CROATIA, MCC_CZECH,
                MCC_DENMARK, MCC_ESTONIA, MCC_FINLAND, MCC_FRANCE, MCC_GERMANY, MCC_GREECE,
                MCC_HUNGARY, MCC_IRELAND, MCC_ITALY, MCC_LATVIA, MCC_LITHUANIA, MCC_LUXEMBOURG,
                MCC_MALTA, MCC_NETHERLANDS, MCC_POLAND, MCC_PORTUGAL, MCC_ROMANIA, MCC_SLOVAKIA,
                MCC_SLOVENIA, MCC_SPAIN, MCC_SWEDEN, MCC_UK, MCC_UK_ALT, MCC_RUSSIA, MCC_BELARUS,
                MCC_UKRAINE
        };

        // Any code listed here resolves to REGION_AP. MCC_TIMOR_LESTE has no matching locale tag,
        // so on such devices only the operator path yields AP.
        NON_EU_MCC_CODES = new String[] {
                MCC_VIETNAM, MCC_LAOS, MCC_CAMBODIA, MCC_THAILAND, MCC_MYANMAR, MCC_MALAYSIA,
                MCC_SINGAPORE, MCC_INDONESIA, MCC_BRUNEI, MCC_PHILIPPINES, MCC_TIMOR_LESTE,
                MCC_INDIA, MCC_INDIA_ALT, MCC_TAIWAN
        };

        // Likewise holds LOCALE_UK, LOCALE_RU_RU, LOCALE_BELARUS and LOCALE_UKRAINE, which map to
        // REGION_EU on the locale path.
        EU_LOCALE_TAGS = new String[] {
                LOCALE_AT, LOCALE_BE_FR, LOCALE_BE_NL, LOCALE_BG, LOCALE_CY, LOCALE_HR, LOCALE_CZ, LOCALE_DK,
                LOCALE_EE, LOCALE_FI, LOCALE_FR, LOCALE_DE, LOCALE_GR, LOCALE_HU, LOCALE_IE_EN, LOCALE_IE_GA,
                LOCALE_IT, LOCALE_LV, LOCALE_LT, LOCALE_LU_FR, LOCALE_LU_DE, LOCALE_MT_EN, LOCALE_MT, LOCALE_NL,
                LOCALE_PL, LOCALE_PT, LOCALE_RO, LOCALE_SK, LOCALE_SLO, LOCALE_ES_CA, LOCALE_SPAIN, LOCALE_SE,
                LOCALE_UK, LOCALE_RU_RU, LOCALE_BELARUS, LOCALE_UKRAINE
        };

        // Locale tags resolving to REGION_AP. Both Singapore and both India language variants are
        // listed, so either device language matches.
        NON_EU_LOCALE_TAGS = new String[] {
                LOCALE_VIETNAM, LOCALE_LAOS, LOCALE_CAMBODIA, LOCALE_THAILAND, LOCALE_MYANMAR, LOCALE_MALAYSIA,
                LOCALE_SG_EN, LOCALE_SG_ZH, LOCALE_INDONESIA, LOCALE_BRUNEI, LOCALE_PHILIPPINES_EN, LOCALE_INDIA_EN,
                LOCALE_INDIA_HI, LOCALE_TAIWAN
        };

        // Sorting in place at class load is required, because Arrays.binarySearch on an unsorted
        // array can miss a present key and silently send a device to REGION_GLOBAL.
        Arrays.sort(EU_MCC_CODES);
        Arrays.sort(NON_EU_MCC_CODES);
        Arrays.sort(EU_LOCALE_TAGS);
        Arrays.sort(NON_EU_LOCALE_TAGS);
    }
}
