/*
 * Hosts TrendsV2Fragment in an activity with RxJava io work on a trampoline and an empty step
 * table, then drives it with EventBus posts. A StepEvent selects the calories page, and its total
 * text is read after each change: first with no records, then after a save followed by the
 * sync-finished message, then after another save followed by showing the tab again.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.common.event.StepEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.reform.trends.cal.TrendsCalorieV2Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trends tab opens the page a StepEvent names, and its open page reloads after a data sync
 * and when the tab is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsTabTest {

    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void stepEventOpensAPageThatRefreshesAfterSyncAndWhenShown() {
        // Database loads scheduled on io then run on the calling thread, so they finish within
        // idle().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DbHelper.getInstance().deleteAll(StepData.class);
        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        TrendsV2Fragment tab = new TrendsV2Fragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();

        EventBus.getDefault().post(new StepEvent(3, "calories"));
        idle();
        // StepEvent(3, "calories") is expected to turn the pager to item 3, the calorie page found
        // below.
        assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.viewPager_trend)).getCurrentItem());
        TextView total = null;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof TrendsCalorieV2Fragment) {
                total = page.getView().findViewById(R.id.tv_trends_total);
            }
        }
        // The table was emptied, so the total starts at 0.
        assertEquals("0", total.getText().toString());

        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 1000, 60L, 42.5f, 700f, 8000);
        // After the sync-finished message, the open page is expected to show the 42.5 calories of
        // the new save.
        EventBus.getDefault().post(MessageEvent.DATA_SYNCHRONIZED_FINISH);
        idle();
        assertEquals("42.5", total.getText().toString());

        // A second save for today with higher values, read back as 80 calories once the tab is
        // shown again.
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 2000, 120L, 80f, 1400f, 8000);
        tab.setUserVisibleHint(true);
        idle();
        assertEquals("80", total.getText().toString());
    }

    private static void idle() {
        // Lets posted main-thread tasks run, including those delayed by up to 100 ms, so reloads
        // finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
