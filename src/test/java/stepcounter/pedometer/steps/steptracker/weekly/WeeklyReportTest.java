/*
 * Runs the weekly report flow with the clock held on a Sunday: it fires the scheduled weekly
 * alarm, reads the push that alarm posts, and opens the weekly card in a bare FragmentActivity to
 * check its totals and its change against the week before. A second test swipes the push away
 * three times, fires the alarm again later that Sunday and expects no push. It then taps the saved
 * push with an activity open and expects MainActivity to start. setUp resets the report settings
 * and seeds five days of 6000 steps, and tearDown restores the default time zone that sundayAt
 * replaced.
 */
package stepcounter.pedometer.steps.steptracker.weekly;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.reform.prefs.PrefKeys;
import stepcounter.pedometer.steps.steptracker.settings.prefs.WorkoutPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly report: the alarm's Sunday push, the weekly card, and the push's tap and swipe.
 * "Now" is moved to a Sunday by a time zone whose offset puts the current instant there.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * The zone in force when the instance was made, put back in tearDown because sundayAt changes
     * the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Runs before any day key is made, so dayKey and the app both count days in the Sunday
        // zone.
        sundayAt(10, 5);
        WorkoutPrefs.getInstance().putLong("first_process_launch_time", System.currentTimeMillis() - 10 * DAY);  // installed before
        DbHelper.getInstance().getLiteOrm().deleteAll(StepData.class);
        // no swipe, tap or card visit (the settings outlive a test)
        // last push a week ago (not 0: the framework's clock starts at 1970, where 0 would count as today)
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_REPORT_PUSH_TIME, System.currentTimeMillis() - 7 * DAY);
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_REPORT_PUSH_CLICK_TIME, 0);
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_CARD_DISPLAY_TIME, 0);
        PreferenceHelper.getInstance().putInt(PrefKeys.WEEK_REPORT_PUSH_REMOVE_COUNT, 0);
        for (int daysAgo : new int[]{1, 2, 3, 8, 9}) {  // last week 3 x 6000, the week before 2 x 6000
            StepDataDao.saveStepData(dayKey(daysAgo), 6000, 3000, 240f, 4000f, 7500);
        }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sundayAlarmPushesTheWeekAndTheCardShowsItsTotalsAndChange() throws Exception {
        fireWeeklyAlarm();
        // The push is looked up by the id the alarm posts it under; the test checks its ticker and
        // the text of its inflated content view.
        Notification push = notifications.getNotification(20008);
        assertEquals("Last week 83% of Americans walked more than you", push.tickerText.toString());
        TextView text = push.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_seven_context);
        assertEquals("Open your weekly report", text.getText().toString());

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeeklyCardFragment card = new WeeklyCardFragment();
        // commitNow attaches the card at once, so its views exist when setUserVisibleHint(true)
        // marks it shown.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        card.setUserVisibleHint(true);
        TextView change = screen.findViewById(R.id.tv_weekly_change);
        // The change text fills in after loading, so the loop idles the main looper up to 300
        // times, 10 ms apart, until the text is non-empty.
        for (int i = 0; i < 300 && change.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Worked figures: 3 × 6000 = 18,000 against 2 × 6000 = 12,000, and (18000 − 12000) / 12000
        // gives +50%.
        assertEquals(Arrays.asList("18,000", "12,000", "+50%", "You walked a lot more than the week before. Keep it up!"),
                Arrays.asList(text(screen, R.id.tv_weekly_current_steps), text(screen, R.id.tv_weekly_previous_steps),
                        change.getText().toString(), text(screen, R.id.tv_weekly_compare_desc)));
    }

    @Test
    public void threeSwipesStopThePushAndATapOpensTheApp() throws Exception {
        fireWeeklyAlarm();
        Notification push = notifications.getNotification(20008);
        for (int i = 0; i < 3; i++) {
            // Each send of the delete intent stands for one swipe; all three are sent before the
            // looper is idled to handle them.
            push.deleteIntent.send();
        }
        ShadowLooper.idleMainLooper();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The first push was cancelled just above, so the null check below sees only what the
        // second alarm posts; that alarm fires later the same Sunday, at 21:05.
        sundayAt(21, 5);
        fireWeeklyAlarm();
        assertNull(notifications.getNotification(20008));

        Robolectric.buildActivity(Activity.class).create();  // the app is open
        push.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("stepcounter.pedometer.steps.steptracker.activity.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the tap the push is expected to be unblocked, despite the three swipes.
        assertFalse(WeeklyPushState.isPushBlocked());
    }

    private void fireWeeklyAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the first alarm whose PendingIntent carries WEEKLY_ALARM_ACTION is fired, and the
        // looper is idled so its broadcast is handled before the test reads notifications.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AppConstants.WEEKLY_ALARM_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reaching here means no weekly alarm was scheduled, which fails the test.
        throw new AssertionError("no weekly alarm");
    }

    /** A zone in which the current instant is Sunday hour:minute (named with an id java.time knows). */
    private static void sundayAt(int hour, int minute) {
        long now = System.currentTimeMillis();
        // The epoch began on a Thursday at 00:00 UTC, so subtracting three days lines up with
        // Sunday 00:00 UTC, and floorMod keeps the remainder in [0, 7 days) even near the start of
        // the clock.
        long sinceSunday = Math.floorMod(now - 3 * DAY, 7 * DAY);  // 1970-01-04 was a Sunday
        // Local time is UTC plus the offset, last Sunday 00:00 + sinceSunday + hour:minute −
        // sinceSunday, which is Sunday hour:minute. Example: on a Wednesday at 00:00 UTC,
        // sinceSunday is 259,200,000 ms, so for 10:05 the offset is 36,300,000 − 259,200,000 =
        // −222,900,000 ms. Offsets stay within 7 days, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + minute * 60000L - sinceSunday), "UTC"));
    }

    private static String dayKey(int daysAgo) {
        // Calendar.getInstance uses the default zone, so after sundayAt the keys are days as
        // counted in the Sunday zone, in yyyyMMdd form.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
