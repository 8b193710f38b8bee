/*
 * Runs MainActivity under Robolectric with one stored day of steps, sets the distance unit through
 * the me page dialog, then reads the unit label on the home tab and the total on the third trends
 * page. The choose helper must be called while the me page is showing, since it clicks the unit
 * row there and acts on whichever dialog was shown last.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.reform.trends.DefaultFragmentPageAdapter2;
import stepcounter.pedometer.steps.steptracker.service.step.StepService;
import stepcounter.pedometer.steps.steptracker.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The distance unit chosen on the me page is the one the home and trends pages show distances in;
 * a cancelled choice changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DistanceUnitDialogTest {

    @After
    public void tearDown() {
        // Puts distance_unit back to 30001 and clears the RxJava hooks, so the unit saved and the
        // scheduler swap made in the test don't reach later tests.
        PreferenceHelper.getInstance().putInt("distance_unit", 30001);
        RxJavaPlugins.reset();
    }

    @Test
    public void milesChosenOnTheMePageShowOnTheHomeAndTrendsPages() {
        // Trampoline runs work sent to the io scheduler at once on the calling thread, so its
        // results are in place before the checks.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // the step service is not bound here
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), StepService.class));
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 5000, 60L, 200f, 4000f, 8000);
        TestServer.returningUser();
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, me).setup().get();

        // Miles is saved first, then kilometres is picked and cancelled; the home label check then
        // shows that the second call kept miles.
        choose(main, R.id.rb_unit_mile, R.id.btnSave);
        choose(main, R.id.rb_unit_km, R.id.btnCancel);
        main.findViewById(R.id.tab_main).performClick();
        assertEquals("miles", ((TextView) main.findViewById(R.id.tv_distance_unit)).getText().toString());

        // 4000 m is 2.5 miles on the trends distance page
        main.findViewById(R.id.tab_trends).performClick();
        ViewPager trends = main.findViewById(R.id.viewPager_trend);
        trends.setCurrentItem(2);
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves
        // With the choreographer paused, idleFor steps the clock by 100 ms and runs the frames and
        // main looper tasks due in that time, so the page at index 2 has built its view before
        // getView is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment distance = ((DefaultFragmentPageAdapter2) trends.getAdapter()).getFragments()[2];
        // 4000 m over 1609.344 m per mile is about 2.485, so the expected text is that value at
        // one decimal.
        assertEquals("2.5", ((TextView) distance.getView().findViewById(R.id.tv_trends_total)).getText().toString());
    }

    private static void choose(MainActivity main, int unit, int button) {
        main.findViewById(R.id.me_distance_unit).performClick();
        // getLatestDialog returns the most recently shown dialog, here the one the row click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(unit).performClick();
        dialog.findViewById(button).performClick();
    }
}
