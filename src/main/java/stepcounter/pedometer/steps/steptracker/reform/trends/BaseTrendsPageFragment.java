/*
 * The page works through a presenter made by the subclass. onViewCreated reads the period the
 * selector shows, attaches the chart pager and asks the presenter for data. The presenter answers
 * through onHealthDataLoaded, which keeps only results for the selected period, reverses them into
 * pages, rebuilds every chart and jumps to the newest page. Swiping asks the presenter to compute
 * that page's total and average, and refresh and period changes start new loads. Subclasses supply
 * the colors, the page name used for event logging, and the view lookup.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.HealthChartHelper;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsChartColors;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsStatisticBean;
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart;
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriodView;
import stepcounter.pedometer.steps.steptracker.util.EventLogger;

/**
 * One metric's trends page: the week/month/year selector, the total and daily average of the
 * shown period, and a pager of bar charts, one per week, month or year, the newest on the right.
 */
public abstract class BaseTrendsPageFragment extends BaseTrendsTabFragment
        implements ITrendsPagePresenter.IView, TimePeriodView.TimePeriodCallback {

    /**
     * Created in onCreate, so it outlives view recreation; it is destroyed in onDestroy.
     */
    private ITrendsPagePresenter presenter;
    /**
     * Read in onViewCreated before the first load, and used by every page built after that.
     */
    private TrendsChartColors chartColors;
    /**
     * The period the user last picked; onHealthDataLoaded drops results for any other period.
     */
    private TimePeriod period = TimePeriod.WEEK;
    // the period of the charts shown, which lags behind period until its data is loaded
    private TimePeriod chartPeriod = TimePeriod.WEEK;
    // oldest period first, so the pager's last page is the current period
    private final List<TrendPeriodData> periodDataList = new ArrayList<>();
    /**
     * One adapter for the fragment's whole life, attached again to the new pager each time the
     * view is created.
     */
    private final ChartPagerAdapter chartAdapter = new ChartPagerAdapter();

    public abstract ITrendsPagePresenter createPresenter();

    public abstract TrendsChartColors getChartColors();

    /**
     * Forms the page-view event name; for example "Steps" gives Trends_Steps_PV.
     */
    public abstract String getPageName();

    /**
     * Every view this class touches is found through this method, so the subclass decides how
     * lookups are cached.
     */
    public abstract View getViewById(int viewId);

    public abstract void clearViewCache();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the presenter answers while no view exists, the isViewReady check in
        // onHealthDataLoaded drops the result.
        presenter = createPresenter();
        presenter.bindView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trends_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chartColors = getChartColors();
        TimePeriodView periodView = (TimePeriodView) getViewById(R.id.time_period_view);
        periodView.setTabSelectCallback(this);
        // Takes the selector's current page rather than the WEEK default, so the first load
        // matches what the selector shows.
        period = periodView.getCurrentPage();
        ViewPager chartPager = (ViewPager) getViewById(R.id.vp_trends_chart);
        chartPager.setAdapter(chartAdapter);
        // Swiping to another chart only recomputes the totals for that page; it does not start a
        // load.
        chartPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStatistic(position);
            }
        });
        // Passes false, as onPeriodSelect does; only refresh passes true.
        presenter.loadStepData(period, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logged every time the page becomes visible, not only the first time.
            EventLogger.logEvent("Trends_" + getPageName() + "_PV");
        }
    }

    @Override
    public void refresh() {
        // Before the view exists there is nothing to update, and onViewCreated loads anyway.
        if (isViewReady()) {
            presenter.loadStepData(period, true);
        }
    }

    @Override
    public void onPeriodSelect(TimePeriod period) {
        // Set before the load starts, so the check in onHealthDataLoaded accepts this period's
        // answer and drops any earlier one still pending.
        this.period = period;
        presenter.loadStepData(period, false);
    }

    @Override
    public void onHealthDataLoaded(TimePeriod timePeriod, List<TrendPeriodData> list) {
        // a result for a period no longer selected, or for a view that is gone, is dropped
        if (!isViewReady() || timePeriod != period) {
            return;
        }
        // chartPeriod changes only here, together with the data, so pages are never styled for one
        // period while holding another period's data.
        chartPeriod = timePeriod;
        periodDataList.clear();
        // The presenter's list is newest first, and copying it in reverse puts the newest on the
        // last page: [this week, last week, two weeks ago] becomes page 0 two weeks ago and page 2
        // this week.
        for (int i = list.size() - 1; i >= 0; i--) {
            periodDataList.add(list.get(i));
        }
        // Together with POSITION_NONE in getItemPosition, this makes the pager destroy and rebuild
        // every page.
        chartAdapter.notifyDataSetChanged();
        // Jumps without animation to the newest page; with an empty list last is -1, which
        // showStatistic ignores.
        int last = periodDataList.size() - 1;
        ((ViewPager) getViewById(R.id.vp_trends_chart)).setCurrentItem(last, false);
        // Called directly because ViewPager fires onPageSelected only when the position changes,
        // so staying on the same index would leave the old totals on screen.
        showStatistic(last);
    }

    private void showStatistic(int position) {
        // Ignores positions outside the list, such as the -1 that comes from an empty list.
        if (position < 0 || position >= periodDataList.size()) {
            return;
        }
        // The presenter computes the total and average from this one page's data, so they follow
        // the chart the user has swiped to.
        TrendsStatisticBean statistic = presenter.calculate(periodDataList.get(position));
        ((TextView) getViewById(R.id.tv_trends_total)).setText(statistic.getTotalText());
        ((TextView) getViewById(R.id.tv_trends_average)).setText(statistic.getAverageText());
        // The empty-state text is shown only when the presenter marks the period empty; the chart
        // page stays in place either way.
        getViewById(R.id.tv_trends_empty).setVisibility(statistic.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with bindView in onCreate: it ends with the fragment rather than the view, because
        // the presenter lives across view recreation.
        presenter.destroy();
    }

    private class ChartPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the list, so an empty list shows no charts.
            return periodDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TrendBarChart chart = new TrendBarChart(container.getContext());
            int start = chartColors.getStartColor();
            int end = chartColors.getEndColor();
            int bubbleStart = chartColors.getSecondaryStartColor();
            int bubbleEnd = chartColors.getSecondaryEndColor();
            int accent = chartColors.getAccentColor();
            // Styled by chartPeriod rather than period, so a page built after the user picks a new
            // period but before its data arrives still matches the data it shows.
            if (chartPeriod == TimePeriod.WEEK) {
                HealthChartHelper.Companion.setUpWeekChartV2(chart, start, end, bubbleStart, bubbleEnd, accent);
            } else if (chartPeriod == TimePeriod.MONTH) {
                HealthChartHelper.Companion.setUpMonthChartV2(chart, start, end, bubbleStart, bubbleEnd, accent);
            } else {
                HealthChartHelper.Companion.setUpYearChartV2(chart, start, end, bubbleStart, bubbleEnd, accent);
            }
            // setChartData is called only here, when the page is created.
            chart.setChartData(periodDataList.get(position).getChartData());
            container.addView(chart);
            return chart;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The chart is discarded, not reused; instantiateItem makes a new one each time.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // rebuilt on every load: the period or the data may have changed
            return POSITION_NONE;
        }
    }
}
