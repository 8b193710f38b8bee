package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.service.DataSyncService;
import stepcounter.pedometer.steps.steptracker.service.step.StepService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A day past the first daily-steps badge: the home screen's achievement check opens the unlock
 * screen for it, and a later check does not open it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementDisplayActivityTest {

    @Test
    public void theUnlockScreenOpensOnceForANewBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(null));
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 6000, 3000L, 200f, 3000f, 8000);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent unlock = nextUnlockAfterCheck(main);
        assertEquals(AchievementDisplayActivity.class.getName(), unlock.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(AchievementDisplayActivity.class, unlock).setup().get();
        assertEquals("5,000 steps", ((TextView) shown.findViewById(R.id.tv_achieve_steps)).getText().toString());

        DataSyncService.startCalculateAchievement(main);
        assertNull(nextUnlockAfterCheck(main));
    }

    /** Runs the achievement checks the app has started and returns the unlock screen opened, if any. */
    private static Intent nextUnlockAfterCheck(Activity main) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (DataSyncService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(DataSyncService.class, service).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && AchievementDisplayActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
