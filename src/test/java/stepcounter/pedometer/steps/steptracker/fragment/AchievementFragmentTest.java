/*
 * Seeds two days of steps, runs the achievement calculation the way the system would run the
 * started DataSyncService, then opens AchievementActivity and checks its badges and level. The
 * records must be saved before the calculation runs, and the calculation must finish before the
 * page is built, since the page only shows what was calculated. calculateAchievements and
 * runStartedCalculations are also used by other screen tests that need calculated achievements.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.AchievementActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.service.DataSyncService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Days whose steps and distance pass badge thresholds: the achievements page shows those badges
 * reached, the next ones with their progress, and the level reached with the way to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementFragmentTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void reachedBadgesAndTheNextOnesProgressAreShown() {
        String yesterday = StepDataDao.getYesterdayDate();
        // Yesterday 12000 steps and 9000 m, today 9500 and 7000 m: the best day is 12000, the
        // total steps 21500 and the total distance 16000.
        StepDataDao.saveStepData(yesterday, 12000, 3600L, 400f, 9000f, 8000);
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 9500, 3000L, 300f, 7000f, 8000);
        calculateAchievements();

        Activity page = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        View bestDay = page.findViewById(R.id.steps_per_day_10000_aiv);
        // 12000 passes the 10000-a-day badge, so its progress bar is hidden and the test expects
        // the ic_steps_per_day_2 icon.
        assertEquals(View.INVISIBLE, bestDay.findViewById(R.id.complete_progressbar_item).getVisibility());
        assertEquals(R.drawable.ic_steps_per_day_2,
                shadowOf(((ImageView) bestDay.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
        // The next daily badge measures the best single day, 12000 of 20000, not the 21500 total.
        assertProgress(page.findViewById(R.id.steps_per_day_20000_aiv), 12000, 20000);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.total_distance_10000_aiv)
                .findViewById(R.id.complete_progressbar_item).getVisibility());
        // Distance adds up over the days: 9000 plus 7000 gives 16000, past the 10000 badge and at
        // 16000 of 42195 on the next one.
        assertProgress(page.findViewById(R.id.total_distance_42195_aiv), 16000, 42195);

        assertEquals("Level 2 ", ((TextView) page.findViewById(R.id.ac_current_level_tv)).getText().toString());
        assertEquals("Level 3 ", ((TextView) page.findViewById(R.id.ac_next_level_tv)).getText().toString());
        ProgressBar level = page.findViewById(R.id.level_progressbar);
        // The level bar counts total steps, 12000 plus 9500, against 50000.
        assertEquals(21500, level.getProgress());
        assertEquals(50000, level.getMax());
    }

    private static void assertProgress(View badge, int progress, int max) {
        ProgressBar bar = badge.findViewById(R.id.complete_progressbar_item);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(progress, bar.getProgress());
        assertEquals(max, bar.getMax());
    }

    /** Runs the app's achievement calculation as the home screen starts it. */
    static void calculateAchievements() {
        DataSyncService.startCalculateAchievement(RuntimeEnvironment.getApplication());
        runStartedCalculations();
    }

    /** Runs the calculations the app has started, as the system would, and what they post to the main thread. */
    public static void runStartedCalculations() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName sync = new ComponentName(app, DataSyncService.class);
        Intent started;
        // Drains every queued start; only DataSyncService intents are run, each created and given
        // one start command with flags 0 and start id 1, and the rest are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (sync.equals(started.getComponent())) {
                Robolectric.buildService(DataSyncService.class, started).create().startCommand(0, 1);
            }
        }
        // Background loopers run first, so that what they post to the main thread is queued before
        // the main looper is idled last.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
