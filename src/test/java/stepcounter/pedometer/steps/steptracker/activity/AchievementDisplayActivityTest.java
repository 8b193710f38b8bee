package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.fragment.AchievementFragmentTest;
import stepcounter.pedometer.steps.steptracker.service.DataSyncService;
import stepcounter.pedometer.steps.steptracker.service.step.StepService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.frames;

/**
 * A day past the first daily-steps badge: the home screen's achievement check opens the unlock
 * screen for it, and a later check does not open it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementDisplayActivityTest {

    @Test
    public void theUnlockScreenOpensOnceForANewBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // With the choreographer paused, frames run only when frames() moves the clock.
        ShadowChoreographer.setPaused(true);
        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // Binding to StepService hands back this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(null));
        // 6000 steps today are past the 5,000-step badge asserted below.
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 6000, 3000L, 200f, 3000f, 8000);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent unlock = nextUnlockAfterCheck(main);
        assertNotNull(unlock);
        Activity shown = Robolectric.buildActivity(AchievementDisplayActivity.class, unlock).setup().get();
        assertEquals("5,000 steps", ((TextView) shown.findViewById(R.id.tv_achieve_steps)).getText().toString());

        // A second check for the same day: the badge was already shown, so no unlock screen is
        // expected.
        DataSyncService.startCalculateAchievement(main);
        assertNull(nextUnlockAfterCheck(main));
    }

    /** Runs the achievement checks the app has started and returns the unlock screen opened, if any. */
    private static Intent nextUnlockAfterCheck(Activity main) {
        frames(100); // the first frame lays out the home tab, which starts the check
        AchievementFragmentTest.runStartedCalculations();
        frames(1000); // the unlock screen opens 800 ms after the check
        ComponentName unlock = new ComponentName(main, AchievementDisplayActivity.class);
        Intent next;
        // Other screens the home screen started are skipped. The result is null once the queue
        // runs out without an unlock screen.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && !unlock.equals(next.getComponent())) {
        }
        return next;
    }

}
