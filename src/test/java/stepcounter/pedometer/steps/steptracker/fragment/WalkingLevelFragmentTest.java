/*
 * Saves two days worth 24000 steps in total, runs the achievement calculation through
 * AchievementFragmentTest, then opens the level page through Navigator from a plain activity. The
 * level page is expected to start LevelUpDialogActivity on its first creation, announcing level 2,
 * and to start nothing when it is created again with the same intent.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.LevelUpDialogActivity;
import stepcounter.pedometer.steps.steptracker.activity.WalkingLevelActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Days that lift the total steps past the next level: the level page announces the new level
 * with the level-up dialog, the first time only.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingLevelFragmentTest {

    @Test
    public void aLevelRiseOpensTheLevelUpDialogOnce() {
        // 15000 yesterday plus 9000 today gives a total of 24000 steps, which the dialog below is
        // expected to report as level 2.
        StepDataDao.saveStepData(StepDataDao.getYesterdayDate(), 15000, 3600L, 500f, 11000f, 8000);
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 9000, 3000L, 300f, 6500f, 8000);
        AchievementFragmentTest.calculateAchievements();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLevelPage(home);
        Intent levelPage = shadowOf(home).getNextStartedActivity();
        assertEquals(WalkingLevelActivity.class.getName(), levelPage.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WalkingLevelActivity.class, levelPage).setup().get();
        Intent dialog = shadowOf(page).getNextStartedActivity();
        assertEquals(LevelUpDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Activity levelUp = Robolectric.buildActivity(LevelUpDialogActivity.class, dialog).setup().get();
        assertEquals("You have reached Level 2!",
                ((TextView) levelUp.findViewById(R.id.tv_level_info)).getText().toString());

        // A second level page built from the same intent must not start the dialog again, so the
        // first showing has to be remembered between the two.
        Activity again = Robolectric.buildActivity(WalkingLevelActivity.class, levelPage).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
