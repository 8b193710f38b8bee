/*
 * Seeds the step table with five records at fixed day offsets and checks, on each of the four
 * trends pages, that the chart on screen for the week, month and year period sums to what
 * expectedSum computes from the same arrays. show hosts one page at a time in a new activity, and
 * idle lets the page's posted work run. The RxJava io scheduler is swapped for a trampoline so
 * database loads finish on the calling thread. Charts are read through currentChart, the pager
 * page at the scroll position, and bubble texts are captured by drawing the chart on a recording
 * Canvas.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.reform.trends.active.TrendsActiveV2Fragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.cal.TrendsCalorieV2Fragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.distance.TrendsDistanceV2Fragment;
import stepcounter.pedometer.steps.steptracker.reform.trends.step.TrendsStepV2Fragment;
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart;
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendsInnerBarChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trends pages (steps, distance, calories, active time) chart the step table: each week or
 * month bar is a day's record, each year bar a month's sum.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsPagesTest {

    // day offsets from today and the steps of each record; the other metrics follow from steps
    private static final int[] DAYS_AGO = {0, 1, 3, 12, 45};
    /**
     * Each page's metric is derived from these steps: active time is steps / 2, calories steps *
     * 0.04 and distance steps * 0.7, matching saveStepData's argument order.
     */
    private static final int[] STEPS = {1200, 3400, 560, 7800, 9100};
    /**
     * This order is the index expectedSum uses: steps, distance, calories, active time.
     */
    private static final Class<?>[] PAGES = {TrendsStepV2Fragment.class, TrendsDistanceV2Fragment.class,
            TrendsCalorieV2Fragment.class, TrendsActiveV2Fragment.class};

    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Empties the step table so only this test's records are summed.
        DbHelper.getInstance().deleteAll(StepData.class);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        RxJavaPlugins.reset();
    }

    @Test
    public void pagesShowWeekMonthAndYearBarsSummedFromTheStepTable() {
        for (int i = 0; i < DAYS_AGO.length; i++) {
            // The arguments are date, steps, active time, calories, distance and target; 1200
            // steps give 600 active, 48 calories and 840 distance.
            StepDataDao.saveStepData(StepDataDao.formatDay(daysAgo(DAYS_AGO[i])), STEPS[i], STEPS[i] / 2,
                    STEPS[i] * 0.04f, STEPS[i] * 0.7f, 8000);
        }
        for (int page = 0; page < PAGES.length; page++) {
            Fragment fragment = show(PAGES[page]);
            int[] periods = {R.id.tv_week, R.id.tv_month, R.id.tv_year};
            int[] fields = {Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
            for (int p = 0; p < 3; p++) {
                fragment.getView().findViewById(periods[p]).performClick();
                idle();
                float shown = 0;
                // Adds up every bar of the period on screen; the bars of a period should hold
                // exactly the records inside it.
                for (TrendBarChart.ColumnBean column : currentChart(fragment).getChartData().dataList) {
                    shown += column.colYValue;
                }
                // Allows 0.05 for float error in the summed distance and calories.
                assertEquals(PAGES[page].getSimpleName() + " period " + p, expectedSum(page, fields[p]), shown, 0.05f);
            }
            // the year bar of this month is the month's sum
            int month = Calendar.getInstance().get(Calendar.MONTH);
            assertEquals(expectedSum(page, Calendar.MONTH),
                    currentChart(fragment).getChartData().dataList.get(month).colYValue, 0.05f);
            if (page == 0) {
                // Only the steps page is checked for the grouped year total, for example 22060
                // steps shown as 22,060 when all five records fall in this year.
                assertEquals(String.format(java.util.Locale.US, "%,d", (int) expectedSum(0, Calendar.YEAR)),
                        ((TextView) fragment.getView().findViewById(R.id.tv_trends_total)).getText().toString());
            }
        }
    }

    @Test
    public void touchingABarShowsItsBubble() {
        StepDataDao.saveStepData(StepDataDao.getTodayDate(), 4321, 600L, 150f, 3000f, 8000);
        Fragment fragment = show(TrendsStepV2Fragment.class);
        TrendsInnerBarChart chart = currentChart(fragment);
        assertTrue(bubbleTexts(chart).isEmpty());

        // Calendar.DAY_OF_WEEK is 1 for Sunday, so today maps to bar 0 on a Sunday and bar 6 on a
        // Saturday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        TrendBarChart.ChartUiProperty ui = chart.getUiProperty();
        int gap = ui.baseColYZeroHeight;
        // Seven bars share the width left after the two side insets and the six gaps between them.
        float colWidth = (chart.getWidth() - ui.colYTextMarginBottom - ui.colXAxisTextHighlightBgRadius - gap * 6) / 7f;
        // Middle of today's bar: the left inset, plus one bar and one gap for each earlier day,
        // plus half a bar.
        float x = ui.colYTextMarginBottom + today * (colWidth + gap) + colWidth / 2;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        List<String> texts = bubbleTexts(chart);
        // yyyyMMdd is rewritten as dd/MM/yyyy, the day/month/year form the bubble draws, and the
        // steps show with a grouping separator.
        String date = StepDataDao.getTodayDate().replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$3/$2/$1");
        assertEquals(java.util.Arrays.asList(date, "4,321"), texts);
    }

    @Test
    public void withNoRecordsThePagesShowEmptyBars() {
        for (Class<?> page : PAGES) {
            Fragment fragment = show(page);
            for (int period : new int[]{R.id.tv_week, R.id.tv_month, R.id.tv_year}) {
                fragment.getView().findViewById(period).performClick();
                idle();
                List<TrendBarChart.ColumnBean> bars = currentChart(fragment).getChartData().dataList;
                // Every period has at least seven bars, each of height 0, with the empty hint
                // shown.
                assertTrue(bars.size() >= 7);
                for (TrendBarChart.ColumnBean bar : bars) {
                    assertEquals(0f, bar.colYValue, 0f);
                }
                assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_trends_empty).getVisibility());
            }
        }
    }

    private Fragment show(Class<?> page) {
        // Destroys the previous page's activity so only one page is live at a time.
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        Fragment fragment = Fragment.instantiate(controller.get(), page.getName());
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Marks the page as visible to the user, as a pager would for its selected page.
        fragment.setUserVisibleHint(true);
        idle();
        return fragment;
    }

    private static void idle() {
        // Runs main-thread tasks posted with delays of up to 100 ms, not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The inner chart of the pager page on screen (the newest period). */
    private static TrendsInnerBarChart currentChart(Fragment fragment) {
        ViewPager pager = fragment.getView().findViewById(R.id.vp_trends_chart);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The child whose left edge matches the pager's scroll offset is the page on screen;
            // its first child is the inner chart.
            if (child.getLeft() == pager.getScrollX()) {
                return (TrendsInnerBarChart) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no chart on screen");
    }

    private float expectedSum(int page, int field) {
        Calendar now = Calendar.getInstance();
        float sum = 0;
        for (int i = 0; i < DAYS_AGO.length; i++) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(daysAgo(DAYS_AGO[i]));
            // DAY_OF_WEEK counts from 1 on Sunday, so a record is in this week when its offset is
            // below it: on a Wednesday (4), offsets 0, 1 and 3 count, while 12 and 45 don't.
            boolean same = field == Calendar.WEEK_OF_YEAR ? DAYS_AGO[i] < now.get(Calendar.DAY_OF_WEEK)
                    : day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && (field == Calendar.YEAR || day.get(Calendar.MONTH) == now.get(Calendar.MONTH));
            if (same) {
                // Picks the metric by page index; steps / 2 is integer division, as in the save.
                sum += new float[]{STEPS[i], STEPS[i] * 0.7f, STEPS[i] * 0.04f, STEPS[i] / 2}[page];
            }
        }
        return sum;
    }

    private static long daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    /** The texts the bubble draws (the bar labels use another drawText). */
    private static List<String> bubbleTexts(View chart) {
        List<String> texts = new ArrayList<>();
        // A bitmap of the chart's size gives the draw a real target, while only the overridden
        // drawText is recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.substring(start, end));
            }
        };
        chart.draw(canvas);
        return texts;
    }
}
