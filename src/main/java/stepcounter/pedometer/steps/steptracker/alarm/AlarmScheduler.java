/*
 * Wraps AlarmManager to arm exact RTC_WAKEUP broadcasts for AlarmReceiver. Each job is named by an
 * action and a request code: 10000 snooze, 10001 upload, 10002 daily, 10003 clock-in and
 * CODE_10004 weekly. PendingIntent matching ignores extras but uses the action, the target class
 * and the request code. Arming the same pair with FLAG_UPDATE_CURRENT therefore replaces an
 * earlier alarm, and cancelAlarm can find it by rebuilding the intent. Target times are built in
 * local time, moved to tomorrow when already past, and passed to setExactAlarm.
 */
package stepcounter.pedometer.steps.steptracker.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.Calendar;
import java.util.TimeZone;

import stepcounter.pedometer.steps.steptracker.clockin.ClockInHelper;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;

public class AlarmScheduler {

    private static final String TAG = AlarmScheduler.class.getSimpleName();


    public static void setWindowAlarm(Context context, long triggerTime, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code comes from the ALARM_ALERT_ID extra, defaulting to 0, so it matches
        // what scheduleAlarm stored.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("ALARM_ALERT_ID", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int interval = (int) intent.getLongExtra("ALARM_ALERT_INTERVAL", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * repeatType 0 means once, 1 daily and 2 weekly. day 0 means every day, while 1 to 7 picks
     * Monday to Sunday through computeNextTriggerTime.
     */
    public static void scheduleAlarm(Context context, int repeatType, int hour,
                                     int minute, int requestCode, int day,
                                     String msg, int sound) {
        AlarmManager am;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        // Sets today at hour:minute:10; the millisecond field keeps its value from the current
        // time.
        cal.set(year, month, day_of_month, hour, minute, 10);

        long interval = 0;
        if (repeatType == 0) {
            interval = 0;
        } else if (repeatType == 1) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if (repeatType == 2) {
            interval = 7 * AlarmManager.INTERVAL_DAY;
        }

        Intent i = new Intent(context, AlarmReceiver.class);
        i.setAction("ALARM_ALERT_ACTION");
        i.putExtra("ALARM_ALERT_INTERVAL", interval);
        i.putExtra("ALARM_ALERT_MSG", msg);
        i.putExtra("ALARM_ALERT_ID", requestCode);
        i.putExtra("ALARM_ALERT_SOUND", sound);

        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // setExact fires once, so on these versions the interval reaches the receiver only as the
        // ALARM_ALERT_INTERVAL extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP,
                    computeNextTriggerTime(day, cal.getTimeInMillis()),
                    pi);
        } else if (repeatType == 0) {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    computeNextTriggerTime(day, cal.getTimeInMillis()), interval,
                    pi);
        }
    }


    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday=1) to Monday=1 through Sunday=7. A Wednesday gives 3: day
     * 5 adds (5-3)=2 days, day 1 adds (1-3+7)=5 days, and day 3 adds a week only if the time has
     * passed. With day 0 the time moves to tomorrow once passed. Products reach at most 7 days,
     * 604800000 ms, which fits in int.
     */
    private static long computeNextTriggerTime(int day, long timeOfDay) {
        if (day != 0) {
            int tempday = 7;
            Calendar cl = Calendar.getInstance();
            int week = cl.get(Calendar.DAY_OF_WEEK);
            if (1 == week) {
                tempday = 7;
            } else if (2 == week) {
                tempday = 1;
            } else if (3 == week) {
                tempday = 2;
            } else if (4 == week) {
                tempday = 3;
            } else if (5 == week) {
                tempday = 4;
            } else if (6 == week) {
                tempday = 5;
            } else if (7 == week) {
                tempday = 6;
            }

            if (day == tempday) {
                if (timeOfDay <= System.currentTimeMillis()) {
                    timeOfDay += 7 * 24 * 3600 * 1000;
                }
            } else if (day > tempday) {
                timeOfDay += (day - tempday) * 24 * 3600 * 1000;
            } else if (day < tempday) {
                timeOfDay += (day - tempday + 7) * 24 * 3600 * 1000;
            } else {
                timeOfDay = 0;
            }
        } else {
            if (timeOfDay <= System.currentTimeMillis()) {
                timeOfDay += 24 * 3600 * 1000;
            }
        }
        return timeOfDay;
    }

    /**
     * Cancels the alarm registered for the given action and request code.
     */
    public static void cancelAlarm(Context context, String action, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Must use the same action, class and request code as the arming call for PendingIntent to
        // match it.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public static void setExactAlarm(Context context, String action, long time, int requestCode) {
        //如果报警时间已经过了，则不设置
        if (time < System.currentTimeMillis()) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    /**
     * Schedules the snooze alarm after the given delay in milliseconds.
     */
    public static void scheduleSnooze(Context context, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("snooze_alarm_action");
        // Fixed request code 10000, so a new snooze replaces any pending one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long snoozeTime = System.currentTimeMillis() + delay;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(snoozeTime);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * cancel clock in alarm
     */
    public static void cancelClockIn(Context context) {
        cancelAlarm(context, "clock_in_alarm_action", 10003);
    }


    /**
     * 设置clock in 提醒任务
     */
    public static void scheduleClockIn(final Context context) {
        // When clock-in notifications are off, a pending alarm is removed instead of re-armed.
        if (!ClockInHelper.Companion.isShowClockInNotification()) {
            cancelClockIn(context);
        } else {
            // A range of 10 * 60 seconds spreads the alarm over 8:30 to just before 8:40, plus the
            // current second and millisecond.
            setRandomDailyAlarm(context, 8, 30, 10 * 60, "clock_in_alarm_action", 10003);
        }
    }

    private static void setRandomDailyAlarm(Context context, int hour, int minute, int range, String action, int requestCode) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Math.random() * 600 truncates to 0 to 599 whole seconds, then becomes milliseconds.
        int random = ((int) (Math.random() * range)) * 1000;
        // The day rolls over before the offset is added. At 8:31 the alarm goes to tomorrow even
        // though today's random time might still lie ahead.
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        long time = cal.getTimeInMillis() + random;
        setExactAlarm(context, action, time, requestCode);
    }

    /**
     * update daily report alarm at the stored time (default 8:30)
     */
    public static void scheduleDailyReport(Context context) {
        // The stored value must be "hour:minute" with both parts integers, and 8:30 is used when
        // the key is absent. Seconds and milliseconds stay as they are now.
        String timeStr = PreferenceHelper.getInstance().getString("daily_report_alarm_time", "8:30");
        String[] times = timeStr.split(":");
        bbase.logD(TAG, "h:" + times[0] + " ,m:" + times[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));

        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Clears any pending daily alarm before arming the new time.
        cancelDailyReport(context);
        setExactAlarm(context, "daily_alarm_action", calendar.getTimeInMillis(), 10002);
    }

    /**
     * cancel daily report alarm
     */
    public static void cancelDailyReport(Context context) {
        cancelAlarm(context, "daily_alarm_action", 10002);
    }

    /**
     * update 23:30 upload step data alarm
     */
    public static void scheduleUpload(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.setTimeZone(TimeZone.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 30);

        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        setExactAlarm(context, "upload_alarm_action", cal.getTimeInMillis(), 10001);
    }

    /**
     * next check of the weekly report push, at the start of its next window (8:00, 10:00, 21:00)
     */
    public static void scheduleWeeklyReport(Context context) {
        // Picks the next window start at minute 1: 9:15 gives 10:01:00, and 22:00 gives 8:01
        // tomorrow. Firing at 8:01 arms 10:01, 10:01 arms 21:01, and 21:01 arms 8:01 the next day.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        cal.set(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        if (hour < 8) {
            cal.set(Calendar.HOUR_OF_DAY, 8);
        } else if (hour < 10) {
            cal.set(Calendar.HOUR_OF_DAY, 10);
        } else if (hour < 21) {
            cal.set(Calendar.HOUR_OF_DAY, 21);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 8);
        }
        setExactAlarm(context, AppConstants.WEEKLY_ALARM_ACTION, cal.getTimeInMillis(), AppConstants.CODE_10004);
    }

    /**
     * cancel 23:30 upload step data alarm
     */
    public static void cancelUpload(Context context) {
        // Uses the same action and request code 10001 as scheduleUpload so the pending upload
        // alarm matches.
        cancelAlarm(context, "upload_alarm_action", 10001);
    }


}
