/*
 * Every method works in the default time zone through Calendar.getInstance. The end-of-period
 * methods start from the period's first midnight, add one calendar unit so Calendar supplies month
 * lengths and clock changes, then subtract 1 ms.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Local-time day, week (Sunday first), month and year boundaries in milliseconds, and the
 * "yyyyMMdd" day keys the step table uses.
 */
public class DateHelper {

    private static final long DAY = 86400000L;

    public static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * A key that fails to parse gives 0, and startOfDay(0) is the local midnight of the day
     * holding the epoch, which is negative in zones west of UTC.
     */
    public static long startOfDay(String dayKey) {
        return startOfDay(parseCompactDate(dayKey));
    }

    public static long getDayStart(long time) {
        return startOfDay(time);
    }

    public static long startOfWeek(long time) {
        Calendar c = dayCalendar(time);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a Wednesday (4) moves back 3 days;
        // the device's first day of week is not consulted.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c.getTimeInMillis();
    }

    /** The last millisecond of the week. */
    public static long endOfWeek(long time) {
        Calendar c = dayCalendar(startOfWeek(time));
        c.add(Calendar.DAY_OF_MONTH, 7);
        return c.getTimeInMillis() - 1;
    }

    public static long startOfMonth(long time) {
        Calendar c = dayCalendar(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long endOfMonth(long time) {
        Calendar c = dayCalendar(startOfMonth(time));
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static long startOfYear(long time) {
        Calendar c = dayCalendar(time);
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    public static long endOfYear(long time) {
        Calendar c = dayCalendar(startOfYear(time));
        c.add(Calendar.YEAR, 1);
        return c.getTimeInMillis() - 1;
    }

    /** The day as the number yyyyMMdd, e.g. 20240315. */
    public static long getDateKey(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // MONTH counts from 0, so March (2) adds 300 after the +1.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    public static long toDateKey(long time) {
        return getDateKey(time);
    }

    /** Local midnight of a "yyyyMMdd" key; 0 when it can't be read. */
    public static long parseCompactDate(String dayKey) {
        try {
            // The format is lenient, so an out-of-range day rolls into the next month; only
            // ParseException is caught, so a null key throws NullPointerException.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(dayKey).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Calendar days from one time to another; negative when to is earlier. */
    public static int daysBetween(long from, long to) {
        // Midnights can be 23 or 25 hours apart when clocks change, so the difference is divided
        // as a float and rounded: 23 h gives 0.96, counted as 1 day.
        return Math.round((startOfDay(to) - startOfDay(from)) / (float) DAY);
    }

    public static boolean isDifferentDay(long a, long b) {
        return startOfDay(a) != startOfDay(b);
    }

    /** Within the current week. */
    public static boolean isRecent(long time) {
        // Any later time, a future one included, also counts.
        return time >= startOfWeek(System.currentTimeMillis());
    }

    private static Calendar dayCalendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(time));
        return c;
    }
}
