/*
 * Checks two jobs of DataSyncService against the local database, the shared preferences and the
 * test server rule: the data sync that runs after a login, and the achievement calculation. Each
 * test seeds the step and stature tables, starts a job, and calls the helper from
 * AchievementFragmentTest before reading results from the server, the step table or the
 * preferences. A subscriber on the default EventBus records every MessageEvent, so a test can also
 * check that the job posted its finishing event.
 */
package stepcounter.pedometer.steps.steptracker.service;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.TodayAchievementShow;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.fragment.AchievementFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;

/**
 * After a login the sync sends the local days and statures to the server and brings in the days
 * recorded elsewhere; the achievement job works out the totals from the step table. The days are
 * counted back from now, so a midnight during the run changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000), used by daysAgo to step back whole days from
     * the current instant.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onMessageEvent while this instance is registered; JUnit makes a new instance for
     * each test, so each test starts with an empty list.
     */
    private final List<MessageEvent> events = new ArrayList<>();
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // Preferences and both tables are emptied so rows and counters left by an earlier test do
        // not add to the totals; a leftover day, for example, would push TOTAL_STEPS past 27600.
        PreferenceHelper.getInstance().clear();
        DbHelper.getInstance().deleteAll(StepData.class);
        DbHelper.getInstance().deleteAll(HistoryStatureInfo.class);
        server.point();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is a process-wide singleton, so an instance left registered would keep
        // receiving the events that later tests post.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so events from
     * background work are added from that thread.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void syncSendsTheDaysAndBringsInTheHistory() throws Exception {
        login("Dora");
        String local = daysAgo(10);
        String elsewhere = daysAgo(11);
        StepData other = new StepData();
        other.setToday(elsewhere);
        other.setStep(8000);
        // The remote day is put on the server first, through the same HTTP DAO, so the sync meets
        // a day that the local table lacks.
        HttpApiFactory.getStepsRecordDao().uploadSteps(Arrays.asList(other));
        // The local day, 10 days back, holds 9000 steps and the goal of 7500; the sync must upload
        // it.
        StepDataDao.saveStepData(local, 9000, 3600, 300f, 6300f, 7500);
        HistoryStatureInfo stature = new HistoryStatureInfo();
        stature.setDate_name(local);
        stature.setHeight(180);
        stature.setWeight(75);
        DbHelper.getInstance().saveStatureInfo(stature);

        DataSyncService.start(app);
        AchievementFragmentTest.runStartedCalculations();

        // The reads cover both directions: the upload of the local day (9000) and of the stature
        // (180), and the download of the 8000-step day into the local table.
        assertEquals(9000, HttpApiFactory.getStepsRecordDao().fetchStepsRecordPage(local, local).getData().get(0).getSteps());
        assertEquals(180f, HttpApiFactory.getUserHttpDao().fetchStatureHistory(local, local).records.get(0).height, 0f);
        assertEquals(8000, StepDataDao.getStepsByDay(elsewhere).get(0).getStep());
        assertTrue(events.contains(MessageEvent.DATA_SYNCHRONIZED_FINISH));
    }

    @Test
    public void achievementsFollowTheStepTable() {
        // three days in a row at the goal of 7500, the last one today
        StepDataDao.saveStepData(daysAgo(2), 8000, 0, 0f, 5600f, 7500);
        StepDataDao.saveStepData(daysAgo(1), 12000, 0, 0f, 8400f, 7500);
        StepDataDao.saveStepData(daysAgo(0), 7600, 0, 0f, 5320f, 7500);

        DataSyncService.startCalculateAchievement(app);
        AchievementFragmentTest.runStartedCalculations();

        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Worked totals: steps 8000 + 12000 + 7600 = 27600, the best day is 12000, and the fifth
        // saveStepData argument sums to 5600 + 8400 + 5320 = 19320.
        assertEquals(27600, prefs.getInt("TOTAL_STEPS", 0));
        assertEquals(12000, prefs.getInt("MAX_STEPS_PER_DAY", 0));
        assertEquals(19320, prefs.getInt("TOTAL_DISTANCE", 0));
        // All three days reach 7500, the lowest being 7600, so the run of days at the goal is 3.
        assertEquals(3, prefs.getInt("NEAREST_COMBO_PROGRESS", 0));
        assertEquals(20000, prefs.getInt("LAST_LEVEL", 0));
        // Achievements are gathered as "name level" strings, so the list comparison also checks
        // their order; 12000 clears both steps_per_day levels, and 19320 clears both
        // total_distance levels, 5000 and 10000.
        List<String> shown = new ArrayList<>();
        for (TodayAchievementShow show : StepDataDao.getAllAchievements()) {
            shown.add(show.getAchievement_name() + " " + show.getAchievement_level());
        }
        assertEquals(Arrays.asList("level 20000", "steps_per_day 5000", "steps_per_day 10000", "combo 3",
                "total_distance 5000", "total_distance 10000"), shown);
        assertTrue(events.contains(MessageEvent.CALCULATE_ACHIEVEMENT_FINISH));
    }

    private static String daysAgo(int days) {
        // days is an int but DAY is a long, so the product is computed in long and cannot
        // overflow; daysAgo(0) gives today's key.
        return StepDataDao.formatDay(System.currentTimeMillis() - days * DAY);
    }
}
