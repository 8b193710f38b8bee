/*
 * Drives the app's alarms through Robolectric's shadow alarm manager. Each test looks up a
 * scheduled alarm by its intent action, fires it, waits for the notification it posts, then
 * follows a button or the tap into the report screens and checks their text. Records reach the app
 * either from the test server, after a login and an upload, or from the local step table, and
 * tests stop the server to force the local path. A later group pages through the history lists,
 * and the last test repeats the alarm under a locale with other digits.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.adapter.BaseListAdapter;
import stepcounter.pedometer.steps.steptracker.adapter.StepHistoryAdapter;
import stepcounter.pedometer.steps.steptracker.alarm.AlarmReceiver;
import stepcounter.pedometer.steps.steptracker.alarm.AlarmScheduler;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.notification.NotificationReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.await;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * The daily report: the alarms the app schedules at start, the notification they post from
 * yesterday's record (server first, else the local table), its buttons, the report screens, and
 * the month-paged history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * A JUnit rule that wraps each test; get() returns its server, which some tests stop.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        forgetLastAlarm();  // the receiver ignores an alarm within 5 s of the last; earlier tests' don't count
        DbHelper.getInstance().getLiteOrm().deleteAll(StepData.class);  // the local table outlives a test
    }

    @Test
    public void dailyAlarmPostsYesterdaysRecordWhoseTapOpensTheReport() throws Exception {
        login("Ann");
        // The server gets 8,123 steps for yesterday while the local table gets only 100, so 8,123
        // in the notification shows the server record was used first.
        HttpApiFactory.getStepsRecordDao().uploadSteps(Arrays.asList(day(daysAgo(1), 8123, 6250, 3720, 310)));
        StepDataDao.saveStepData(daysAgo(1), 100, 60, 5f, 70f, 8000);

        fire(alarm("daily_alarm_action"));
        Notification daily = await(() -> shadowOf(notifications).getNotification(20001));
        // apply inflates the notification's RemoteViews into a throwaway parent so that its text
        // can be read.
        View shown = daily.contentView.apply(app, new FrameLayout(app));
        assertTrue(text(shown, R.id.notification_seven_context).endsWith(": 8,123 steps"));

        Robolectric.buildActivity(Activity.class).create();  // the app is open
        // FLAG_NO_CREATE returns only an existing matching PendingIntent, so this finds the one
        // the notification's start button registered, or null if it never did.
        PendingIntent.getBroadcast(app, 20001, new Intent(app, NotificationReceiver.class)
                .setAction(AppConstants.SPORT_NOTIFICATION_START), PendingIntent.FLAG_NO_CREATE).send();
        ShadowLooper.idleMainLooper();
        // Tapping the button must also remove the notification.
        assertNull(shadowOf(notifications).getNotification(20001));
        Activity popup = screen(DailyReportDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("8123", "NO.1"), Arrays.asList(text(popup, R.id.tv_report_step_count), text(popup, R.id.tv_report_place)));

        popup.findViewById(R.id.iv_goto_daily_report).performClick();
        Activity report = screen(DailyReportActivity.class, shadowOf(popup).getNextStartedActivity());
        // These values come from the uploaded record: 6250 m shows as 6.25, 3720 s as 1:02:00, and
        // 8123 steps against the 8000 target as 101%. The fraction of 101.54 is dropped, not
        // rounded.
        assertEquals(Arrays.asList("No.1", "310", "6.25", "1:02:00", "101% of your goal"), Arrays.asList(
                text(report, R.id.tv_daily_place), text(report, R.id.tv_daily_calories), text(report, R.id.tv_daily_distance),
                text(report, R.id.tv_daily_activeTime), text(report, R.id.tv_daily_completed)));
    }

    @Test
    public void withoutTheServerLaterBringsTheReportBackFromTheLocalTable() throws Exception {
        // Only the local row exists and the server is stopped, so everything shown below comes
        // from the local table.
        StepDataDao.saveStepData(daysAgo(1), 4321, 1800, 150f, 3000f, 7500);
        server.get().stop();

        fire(alarm("daily_alarm_action"));
        await(() -> shadowOf(notifications).getNotification(20001));
        PendingIntent.getBroadcast(app, 20001, new Intent(app, NotificationReceiver.class)
                .setAction(AppConstants.SPORT_NOTIFICATION_SNOOZE), PendingIntent.FLAG_NO_CREATE).send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(20001));

        ShadowAlarmManager.ScheduledAlarm snooze = alarm("snooze_alarm_action");
        long inMinutes = (snooze.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        // The snooze is set half an hour ahead, but the time the test has used so far, together
        // with the flooring division, can bring the whole minutes down to 29.
        assertTrue(inMinutes >= 29 && inMinutes <= 30);
        forgetLastAlarm();  // half an hour later
        fire(snooze);
        // The snoozed notification has an id of its own, and its content tap opens the same popup
        // with the local 4,321 steps.
        Notification later = await(() -> shadowOf(notifications).getNotification(20002));
        Robolectric.buildActivity(Activity.class).create();  // the app is open
        later.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Activity popup = screen(DailyReportDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("4321", text(popup, R.id.tv_report_step_count));
    }

    @Test
    public void nightlyUploadAndClockInAlarmsDoTheirWork() throws Exception {
        // Services started when the app came up are cleared first, because getNextStartedService
        // hands back the oldest one not yet taken.
        shadowOf(app).clearStartedServices();
        fire(alarm("upload_alarm_action"));
        ShadowLooper.idleMainLooper();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(Arrays.asList(".service.DataSyncService", AppConstants.ACTION_UPLOAD_DATA),
                Arrays.asList(sync.getComponent().getShortClassName(), sync.getAction()));

        // The setting is turned on before scheduling, and alarm() fails the test if no alarm with
        // the action was scheduled.
        PreferenceHelper.getInstance().putBoolean("is_show_clock_in_notification", true);
        AlarmScheduler.scheduleClockIn(app);
        fire(alarm("clock_in_alarm_action"));
        ShadowLooper.idleMainLooper();
        shadowOf(notifications).getNotification(20006).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(".clockin.ClockInDetailActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aDayWithoutRecordShowsTheReportsEmptyState() throws Exception {
        login("Bo");
        // The logged-in user has no record, so the popup shows the -- placeholder, and the test
        // also waits for the popup to close itself.
        DailyReportDialogActivity.launch(app, null);  // the main screen's prompt
        Activity popup = screen(DailyReportDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("--", text(popup, R.id.tv_report_step_count));
        waitFor(() -> popup.isFinishing());
    }

    @Test
    public void historyListsTheRecordsMonthByMonth() throws Exception {
        login("Cy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        String monthAgo = new SimpleDateFormat("yyyyMMdd").format(c.getTime());  // the first page starts on that day
        // Three days ago and exactly one month ago fall on the first month-long page; 45 days ago
        // lies past it and arrives only with the next page.
        HttpApiFactory.getStepsRecordDao().uploadSteps(Arrays.asList(day(daysAgo(3), 5000, 3600, 1800, 200),
                day(monthAgo, 6000, 4200, 2100, 240), day(daysAgo(45), 7000, 5000, 2400, 280)));
        Activity me = Robolectric.buildActivity(Activity.class).create().get();

        Navigator.openHistory(me);
        RankingStepHistoryActivity steps = screen(RankingStepHistoryActivity.class, shadowOf(me).getNextStartedActivity());
        StepHistoryAdapter list = (StepHistoryAdapter) steps.createAdapter();
        waitFor(() -> list.getItemCount() > 0);
        // Rows come newest first.
        assertEquals(Arrays.asList(daysAgo(3), monthAgo), dates(list));
        steps.fetchNextPage();
        waitFor(() -> list.getItemCount() > 2);
        assertEquals(Arrays.asList(daysAgo(3), monthAgo, daysAgo(45)), dates(list));

        Navigator.openRankDetail(me, null);
        RankingHistoryActivity ranks = screen(RankingHistoryActivity.class, shadowOf(me).getNextStartedActivity());
        StepsRecordBean first = await(() -> ranks.createAdapter().getItem(0));
        assertEquals(Arrays.asList(daysAgo(3), 1), Arrays.asList(first.getDateName(), first.getRank()));
        ranks.fetchNextPage();
        waitFor(() -> ranks.createAdapter().getItemCount() > 2);
        assertEquals(Arrays.asList(daysAgo(3), monthAgo, daysAgo(45)), dates(ranks.createAdapter()));
    }

    @Test
    public void dailyAlarmFindsYesterdaysRecordInALocaleWithOtherDigits() throws Exception {
        // The row is saved before the locale changes, so its date key has ASCII digits. The app
        // must still find it while the default locale formats yyyyMMdd in other digits.
        StepDataDao.saveStepData(daysAgo(1), 4321, 1800, 150f, 3000f, 7500);
        server.get().stop();
        Locale usual = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));  // yyyyMMdd in Arabic-Indic digits
        try {
            fire(alarm("daily_alarm_action"));
            Notification daily = await(() -> shadowOf(notifications).getNotification(20001));
            View shown = daily.contentView.apply(app, new FrameLayout(app));
            assertTrue(text(shown, R.id.notification_seven_context).endsWith(": ٤٬٣٢١ steps"));  // 4,321 in the locale's digits
        } finally {
            Locale.setDefault(usual);
        }
    }

    /**
     * Reads each row's date name in list order, so the comparisons check the order as well as the
     * content.
     */
    private static List<String> dates(BaseListAdapter<StepsRecordBean> rows) {
        String[] dates = new String[rows.getItemCount()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = rows.getItem(i).getDateName();
        }
        return Arrays.asList(dates);
    }

    /**
     * Builds one day's record with a fixed target of 8000 steps, the figure that the report's
     * percentage is taken against.
     */
    private static StepData day(String date, int steps, int metres, int seconds, int kcal) {
        StepData day = new StepData();
        day.setToday(date);
        day.setStep(steps);
        day.setDistance(metres);
        day.setActiveTime(seconds);
        day.setCalories(kcal);
        day.setTargetSteps(8000);
        return day;
    }

    /**
     * SimpleDateFormat here uses the default locale, so under a locale with other digits the same
     * day gives a different string.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The screen the intent opens, checked to be the one expected. */
    private static <T extends Activity> T screen(Class<T> type, Intent started) {
        // Fails with both class names when another screen was started. setup takes the screen
        // through create, start and resume and makes it visible before it is read.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // Takes the first scheduled alarm whose PendingIntent carries the action; the
        // AssertionError names the missing action.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
    }

    private static void forgetLastAlarm() throws Exception {
        Field last = AlarmReceiver.class.getDeclaredField("lastTriggerTime");
        last.setAccessible(true);
        // The field is static, so no receiver object is passed. Setting it to 0 makes the next
        // alarm count as far from the last one.
        last.setLong(null, 0);
    }
}
