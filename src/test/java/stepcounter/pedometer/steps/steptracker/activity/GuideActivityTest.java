/*
 * Tests the first-run guide reached through Navigator.launchApp after the preferences are cleared.
 * Choosing a goal on the second page or skipping the guide opens the main screen and finishes the
 * guide. The goal path stores a 15000-step plan and makes the next launch go straight to the main
 * screen, while the skip path keeps 5000 and marks the guide done.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.daltedex.business.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide: shown on the first start until a goal is chosen or the guide is skipped,
 * then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void firstStart() {
        // Runs before each test so that no guide flag or plan saved by an earlier test survives,
        // and each test begins as a first start.
        stepcounter.pedometer.steps.steptracker.PreferenceHelper.getInstance().clear();
    }

    @Test
    public void theGoalChosenInTheGuideLandsOnTheMainScreenAndTheNextStartSkipsTheGuide() {
        GuideActivity guide = startGuide();
        guide.goToPage(1); // where a login on the first page leads
        // Runs the main looper's pending work so the page change has taken effect before the goal
        // button on it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.rb_get_one).performClick();
        guide.findViewById(R.id.btn_get_started).performClick();

        assertMainOpenedFrom(guide);
        assertEquals(15000, PreferenceHelper.getInstance().getInt("default_plan_step", 0));
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void skippingTheGuideKeepsTheDefaultGoalAndItsLoginPageStopsListening() {
        GuideActivity guide = startGuide();
        // Kept before the skip, because the fragment is removed later to check that it unregisters
        // from EventBus.
        Fragment loginPage = guide.getSupportFragmentManager().getFragments().get(0);
        guide.findViewById(R.id.tv_welcome_skip).performClick();

        assertMainOpenedFrom(guide);
        assertEquals(5000, PreferenceHelper.getInstance().getInt("default_plan_step", 0));
        assertFalse(PreferenceHelper.getInstance().getBoolean("need_show_guide", true));
        // commitNow removes the page at once, so the EventBus check on the next line sees the
        // state after removal.
        guide.getSupportFragmentManager().beginTransaction().remove(loginPage).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(loginPage));
    }

    /** Starts the app as a notification does; the screen it opens. */
    private static Intent startApp() {
        Navigator.launchApp(RuntimeEnvironment.getApplication(), null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static GuideActivity startGuide() {
        Intent first = startApp();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, first).setup().get();
    }

    private static void assertMainOpenedFrom(Activity guide) {
        // getNextStartedActivity takes the recorded intent off the queue, so a later call sees
        // only activities started after this one.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
