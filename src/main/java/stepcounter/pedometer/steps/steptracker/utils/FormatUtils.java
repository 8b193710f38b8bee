/*
 * Static, stateless helpers that turn numbers, durations, dates and version strings into display
 * text and estimate step distances from height. They also parse dates, query strings and version
 * numbers. Date and month text comes from string resources through BaseApplication, and
 * isChineseLocale picks between the Chinese and the English word order. The date methods build a
 * new SimpleDateFormat on each call; formatUtcDateTime is the only one that reads its input as
 * UTC.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;

public class FormatUtils {
    /**
     * Parses the text as a double and groups thousands with no fraction digits, so "1234567.8"
     * gives "1,234,568" (HALF_EVEN rounding, default-locale separator); non-numeric text throws
     * NumberFormatException and null throws NullPointerException.
     */
    public static String formatThousands(String num) {
        return new DecimalFormat(",###").format(Double.parseDouble(num));
    }

    /**
     * True for null, for whitespace-only text, and for the word null in any case, surrounding
     * spaces included.
     */
    public static boolean isBlankText(String text) {
        return text == null || "".equalsIgnoreCase(text.trim()) || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * Inserts a comma every three characters counted from the right by reversing, chunking and
     * reversing back. Trace "123456": reversed it is "654321", the chunks are "654," and "321,",
     * the empty tail ends the loop, the trailing comma is cut, and the result is "123,456". The
     * text is not parsed, so any characters get grouped, and "0" comes back unchanged.
     */
    public static String groupDigits(String src, boolean rmDecimal) {
        StringBuilder x_rev = new StringBuilder(src).reverse();
        String res = x_rev.toString();
        if (!res.equals("0")) {
            String temp = "";
            String sub;
            for (int i = 0; i < res.length(); i++) {
                if (i * 3 + 3 > res.length()) {
                    sub = res.substring(i * 3, res.length());
                    temp += sub;
                    break;
                }
                sub = res.substring(i * 3, i * 3 + 3);
                temp += sub + ",";
            }
            if (temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            res = new StringBuilder(temp).reverse().toString();
            // With rmDecimal the rightmost comma is removed again, so "1,234,567" becomes
            // "1,234567".
            if (rmDecimal && res.lastIndexOf(",") >= 0) {
                res = res.substring(0, res.lastIndexOf(",")) + res.substring(res.lastIndexOf(",") + 1, res.length());
            }
            return res;
        }
        return res;
    }

    /**
     * All three decimal helpers share this setup: at most N fraction digits, grouping size 0 so no
     * separators appear, and FLOOR rounding toward negative infinity. So 3.149 gives "3.14" and
     * -3.141 gives "-3.15". Trailing zeros are dropped, so 2.50 gives "2.5".
     */
    public static String formatDoubleTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }

    /**
     * Same setup as formatDoubleTwoDecimals but keeps one fraction digit, so 2.99f gives "2.9".
     */
    public static String formatFloatOneDecimal(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }

    public static String formatFloatTwoDecimals(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(value);
    }

    /**
     * Converts milliseconds to H:MM:SS and truncates leftover milliseconds; hours are neither
     * padded nor wrapped, so 3723000 gives "1:02:03" and 90000000 gives "25:00:00".
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 3600 % 60;
        return "" + h + (m < 10 ? ":0" : ":") + m + (s < 10 ? ":0" : ":") + s;
    }

    /**
     * A plain product of the two inputs and 0.45; no unit conversion happens here.
     */
    public static float calculateDistance(float strideDistance, float totalSteps) {
        return strideDistance * totalSteps * 0.45f;
    }

    /**
     * Each step counts as height/100 × 0.413 and the total is divided by 1000, so height 170 and
     * 1000 steps give 1.7 × 0.413 × 1000 / 1000 = 0.7021.
     */
    public static float calculateStrideDistance(float height, int stepCount) {
        return stepCount * (height / 100f * 0.413f) / 1000;
    }

    /**
     * Divides by the same per-step length but without the /1000 factor, then truncates toward
     * zero; height 170 and distance 702.1 give about 1000 before truncation.
     */
    public static int calculateSteps(float height, float distance) {
        return (int) (distance / (height / 100f * 0.413f));
    }


    /**
     * m is zero-based like Calendar.MONTH and is shifted to the 1–12 range that getMonthName
     * expects. For example, m=0 and d=5 in English order give the jan string, then " 5, " and the
     * year.
     */
    public static String formatDate(int y, int m, int d) {
        String date = "";
        if (isChineseLocale()) {
            date = String.format("%d年%s%d日", y, getMonthName(m + 1), d);
        } else {
            date = String.format("%s %d, %d", getMonthName(m + 1), d, y);
        }
        return date;
    }

    /**
     * Same month handling as formatDate, without the year.
     */
    public static String formatMonthDay(int m, int d) {
        String date = "";
        if (isChineseLocale()) {
            date = String.format("%s%d日", getMonthName(m + 1), d);
        } else {
            date = String.format("%s %d", getMonthName(m + 1), d);
        }
        return date;
    }

    /**
     * A non-null selected locale from LocaleManager overrides the system language; only the bare
     * language code zh counts, whatever the region.
     */
    public static boolean isChineseLocale() {
        String locale = DeviceLocale.getSystemLocale().getLanguage();
        LocaleInFo localeInFo = LocaleManager.getInstance().getSelectedLocale();
        if (localeInFo != null) {
            locale = localeInFo.getLanguage();
        }
        return "zh".equals(locale);
    }

    /**
     * Maps 1–12 to month string resources, and any other value falls back to the jan resource; the
     * text follows the locale held by the application's Resources.
     */
    public static String getMonthName(int month) {
        int monthRes = R.string.jan;
        switch (month) {
            case 1:
                monthRes = R.string.jan;
                break;
            case 2:
                monthRes = R.string.feb;
                break;
            case 3:
                monthRes = R.string.mar;
                break;
            case 4:
                monthRes = R.string.apr;
                break;
            case 5:
                monthRes = R.string.may;
                break;
            case 6:
                monthRes = R.string.jun;
                break;
            case 7:
                monthRes = R.string.jul;
                break;
            case 8:
                monthRes = R.string.aug;
                break;
            case 9:
                monthRes = R.string.sep;
                break;
            case 10:
                monthRes = R.string.oct;
                break;
            case 11:
                monthRes = R.string.nov;
                break;
            case 12:
                monthRes = R.string.dec;
                break;
        }

        return BaseApplication.getInstance().getResources().getString(monthRes);
    }


    /**
     * Reads yyyyMMdd text with the default locale and time zone, then passes it to formatDate;
     * Calendar.MONTH is already zero-based, matching formatDate's m. Null input gives an empty
     * string.
     */
    public static String formatCompactDate(String compactDate) {
        if (compactDate == null) {
            return "";
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = fmt.parse(compactDate);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        return formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
    }

    /**
     * Pattern yyyyMMdd HH:mm in the system locale and the default time zone.
     */
    public static String formatDateTime(long date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd HH:mm", DeviceLocale.getSystemLocale());
        return fmt.format(date);
    }


    /**
     * Only type 30002 is scaled, by dividing by 1.6 (16 becomes 10); every other type passes
     * through unchanged.
     */
    public static float adjustDistanceForDevice(float distance, int stepCountType) {
        if (stepCountType == 30002) {
            return distance / 1.6f;
        }
        return distance;
    }


    /**
     * Uses the default locale and time zone; each call builds its own formatter, so no
     * SimpleDateFormat is shared between threads.
     */
    public static String formatTimestamp(long timestamp, String format) {
        Date date = new Date(timestamp);
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        return fmt.format(date);
    }

    /**
     * If parsing fails, the exception is printed and the current time is returned, since date
     * starts as now.
     */
    public static long parseTimeMillis(String text, String format) {
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = fmt.parse(text);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return date.getTime();
    }

    /**
     * Decodes the whole string, splits it on &, and keeps only pairs whose first = is neither the
     * first nor the last character, so "k=x=y" maps k to "x=y". Later duplicates overwrite earlier
     * ones and insertion order is kept. For example, "a=1&b&=2&c=&a=3" gives {a=3}.
     */
    public static Map<String, String> parseQueryParams(String queryString) {
        String q = Uri.decode(queryString);
        Map<String, String> queryParams = new LinkedHashMap<>();
        if (q.length() > 0) {
            String[] pairs = q.split("&");
            for (String p : pairs) {
                int index = p.indexOf("=");
                if (index > 0 && index < p.length() - 1) {
                    queryParams.put(p.substring(0, index), p.substring(index + 1));
                }
            }
        }
        return queryParams;
    }


    /**
     * Reads yyyyMMdd HH:mm:ss as UTC and prints dd. MMM HH:mm in the default time zone and locale;
     * null, empty or unparsable input gives an empty string.
     */
    public static String formatUtcDateTime(String utcDate) {
        String date = "";
        if (TextUtils.isEmpty(utcDate)) {
            return date;
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = null;
        try {
            parsed = inputFormat.parse(utcDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd. MMM HH:mm");
            date = outputFormat.format(parsed);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return date;
    }


    /**
     * Maps the Context's configuration locale to a short code. zh-TW gives tc and zh-CN gives sc,
     * while de, es, hi, in and pt map to themselves. Anything else gives en, including zh-HK, a
     * null Context and null Resources.
     */
    public static String getLanguageCode(Context context) {
        String code = "en";
        if (context == null) {
            return code;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return code;
        }
        Locale sLocale = resources.getConfiguration().locale;
        String languageCode = sLocale.getLanguage().toLowerCase();
        String countryCodeAll = languageCode + "-" + sLocale.getCountry().toLowerCase();
        if (TextUtils.isEmpty(languageCode)) {
            code = "en";
        } else if ("zh-tw".equals(countryCodeAll)) {
            code = "tc";
        } else if ("zh-cn".equals(countryCodeAll)) {
            code = "sc";
        } else if ("de".equals(languageCode)) {
            code = "de";
        } else if ("es".equals(languageCode)) {
            code = "es";
        } else if ("hi".equals(languageCode)) {
            code = "hi";
        } else if ("in".equals(languageCode)) {
            code = "in";
        } else if ("pt".equals(languageCode)) {
            code = "pt";
        } else {
            code = "en";
        }
        return code;
    }

    /**
     * Expects at least three dash-separated integer parts and compares them as numbers, so leading
     * zeros don't matter ("1-02-3" equals "1-2-03"). Extra parts are ignored; fewer parts throw
     * ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
     */
    public static boolean isSameDate(String date, String anotherDate) {
        String[] date_str_arr = date.split("-");
        String[] another_date_str_arr = anotherDate.split("-");

        int year = Integer.parseInt(date_str_arr[0]);
        int month = Integer.parseInt(date_str_arr[1]);
        int day = Integer.parseInt(date_str_arr[2]);

        int year1 = Integer.parseInt(another_date_str_arr[0]);
        int month1 = Integer.parseInt(another_date_str_arr[1]);
        int day1 = Integer.parseInt(another_date_str_arr[2]);

        return year == year1 && month == month1 && day == day1;
    }

    /**
     * True only when the local version is strictly greater, compared part by part from the left,
     * so "1.2.10" against "1.2.9" is true. Different part counts always give false, so "1.3"
     * against "1.2.9" is false. Equal versions also give false.
     */
    public static boolean isVersionNewer(String versionLocal, String versionServer) {

        boolean isNewer = false;

        int[] current = parseIntArray(versionLocal.split("\\."));
        int[] server = parseIntArray(versionServer.split("\\."));

        if (current.length != server.length)
            return isNewer;

        for (int i = 0; i < server.length; i++) {
            if (current[i] > server[i]) {
                isNewer = true;
                break;
            } else if (current[i] < server[i])
                break;
        }

        return isNewer;
    }

    /**
     * Any part that isn't an integer throws NumberFormatException.
     */
    private static int[] parseIntArray(String[] arrayString) {
        int[] result = new int[arrayString.length];
        for (int i = 0; i < arrayString.length; i++) {
            result[i] = Integer.parseInt(arrayString[i]);
        }
        return result;
    }

    /**
     * Formats the int with the default locale's grouping separator, so 1234567 gives "1,234,567".
     */
    public static String formatInteger(int str) {
        String old_str = String.format(Locale.US, "%d", str);
        if (old_str.indexOf(".") > 0) {
            old_str = old_str.replaceAll("0+?$", "");//去掉多余的0
            old_str = old_str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        String decimalFormatPrefix;
        if (old_str.contains(".")) {
            if ((old_str.indexOf(".") + 2) == old_str.length()) {
                decimalFormatPrefix = ",###,##0.0";
            } else {
                decimalFormatPrefix = ",###,##0.00";
            }
        } else {
            decimalFormatPrefix = ",###,##0";
        }
        BigDecimal bd = new BigDecimal(String.valueOf(str));
        DecimalFormat decimalFormat = new DecimalFormat(decimalFormatPrefix);
        return decimalFormat.format(bd);
    }

}
