package stepcounter.pedometer.steps.steptracker.taskcenter.other.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates and time zone the task center sends to the server: days as yyyyMMdd on the device's clock.
 */
public class TimeZoneUtils {

    private static final String DATE_PATTERN = "yyyyMMdd";

    public static String getCurrentDate() {
        // Uses the device's default zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    public static String getTodayDate() {
        return getCurrentDate();
    }

    /** The day a flower bubble is claimed for. */
    public static String getBubbleDate() {
        return getCurrentDate();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Whole days from start to end; 0 when either is not a yyyyMMdd day, e.g. "". */
    public static int daysBetween(String start, String end) {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        try {
            long millis = format.parse(end).getTime() - format.parse(start).getTime();
            // toDays truncates: a day shortened to 23 hours by a clock change counts as 0, and an
            // end before the start gives a negative count.
            return (int) TimeUnit.MILLISECONDS.toDays(millis);
        } catch (ParseException | NullPointerException e) {
            // A null start or end lands here too and gives 0.
            return 0;
        }
    }
}
