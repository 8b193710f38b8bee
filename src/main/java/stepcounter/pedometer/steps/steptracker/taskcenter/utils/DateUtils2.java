/*
 * Turns instants into yyyyMMdd strings in the device's default time zone, building a new
 * SimpleDateFormat on every call; Locale.US keeps the digits ASCII whatever the device locale.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    public static String getToday() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return simpleDateFormat.format(date);
    }

    public static String formatDate(long millis) {
        // Example: formatDate(0) gives "19700101" in UTC but "19691231" in any zone west of it.
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return simpleDateFormat.format(date);
    }

    public static String getYesterday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();//取时间
        // Steps back a fixed 86,400,000 ms, multiplied in long, rather than one calendar day.
        Date date2 = new Date(date.getTime() - (long)1000 * 24 * 60 * 60);
        return simpleDateFormat.format(date2);
    }

    public static String getTomorrow() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        Date date2 = new Date(date.getTime() + (long)1000 * 24 * 60 * 60);
        return simpleDateFormat.format(date2);
    }
}
