/*
 * Shows the step trends screen: three tab layouts (week, month, year), each with four charts for
 * steps, calories, distance and active time, plus one ad slot. On the first view creation it wires
 * listeners and fills every chart from the two-argument StepsChartUtils.buildChartData. It then
 * reads the stored step records and rebuilds all twelve datasets on a worker thread before
 * applying them on the main thread. Tab switches, chart clicks and EventBus messages all go
 * through showTab, trackPageView and refreshData. These share selectedTab and one Handler that
 * carries the delayed chart animations.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.chart.HealthChart;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.MainThreadExecutor;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.utils.StepsChartUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.TabStepTrends;

/**
 * Implement Trends:Step页面
 */
public class TrendsStepFragment extends BBaseFragment implements View.OnClickListener {
    private static final String TAG = TrendsStepFragment.class.getSimpleName();

    private TabStepTrends tabStepTrend;
    private LinearLayout weekLayout;
    private LinearLayout monthLayout;
    private LinearLayout yearLayout;
    private HealthChart weekStepChart;
    private HealthChart weekCaloryChart;
    private HealthChart weekDistanceChart;
    private HealthChart weekActiveChart;
    private HealthChart monthStepChart;
    private HealthChart monthCaloryChart;
    private HealthChart monthDistanceChart;
    private HealthChart monthActiveChart;
    private HealthChart yearStepChart;
    private HealthChart yearCaloryChart;
    private HealthChart yearDistanceChart;
    private HealthChart yearActiveChart;

    /**
     * Index of the visible tab: 0 week, 1 month, 2 year. It is written by the tab listener and
     * read by refreshData and trackPageView, so it outlives view reuse within the same fragment
     * instance.
     */
    private int selectedTab = 0;
    /**
     * Inflated once and then cached. Later onCreateView calls return the same tree, so initViews,
     * the listeners and the first data load run only once per fragment instance.
     */
    private View rootView;
    private BBaseHadesView adsView;

    /**
     * Read from the preference key distance_unit, default 30001, in onCreate and again on
     * DIS_UNIT_CHANGE.
     */
    private int distanceUnit = 30001; //距离单位--公里（千米）or 英里(mile)
    /**
     * Created on the thread that constructs the fragment and used to post the 50 ms delayed chart
     * animations. onDestroy clears every callback still pending on it.
     */
    private Handler handler = new Handler();
    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean isViewCreated = false;

    /**
     * The arguments bundle is empty; all state comes from preferences and the step database.
     */
    public static TrendsStepFragment newInstance() {
        Bundle args = new Bundle();
        TrendsStepFragment fragment = new TrendsStepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only stores the value. The distance charts get their unit label solely in
        // onMessageEvent.
        distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and populates the view. The order matters: setListeners and
        // setChartData dereference the chart fields that initViews assigns, and refreshData calls
        // showTab, which needs the three tab layouts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trends_step, container, false);
            initViews();
            setListeners();
            setChartData();
            refreshData();
            showAds2();
            bbase.usage().record("Trends_Steps_Page_PV");
        }

        // The view is cached, so detach it from its previous parent before reuse
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        tabStepTrend = rootView.findViewById(R.id.tab_step_trend);
        weekLayout = rootView.findViewById(R.id.layout_tab_week);
        monthLayout = rootView.findViewById(R.id.layout_tab_month);
        yearLayout = rootView.findViewById(R.id.layout_tab_year);

        weekStepChart = rootView.findViewById(R.id.week_step_chart);
        adsView = rootView.findViewById(R.id.ads_v2);
        weekCaloryChart = rootView.findViewById(R.id.week_calory_chart);
        weekDistanceChart = rootView.findViewById(R.id.week_distance_chart);
        weekActiveChart = rootView.findViewById(R.id.week_active_chart);

        monthStepChart = rootView.findViewById(R.id.month_step_chart);
        monthCaloryChart = rootView.findViewById(R.id.month_calory_chart);
        monthDistanceChart = rootView.findViewById(R.id.month_distance_chart);
        monthActiveChart = rootView.findViewById(R.id.month_active_chart);

        yearStepChart = rootView.findViewById(R.id.year_step_chart);
        yearCaloryChart = rootView.findViewById(R.id.year_calory_chart);
        yearDistanceChart = rootView.findViewById(R.id.year_distance_chart);
        yearActiveChart = rootView.findViewById(R.id.year_active_chart);
    }

    private void showAds2() {
        if (adsView != null) {
            // Skipped when the layout has no ads_v2 view. The same view is passed as both of the
            // first two arguments.
            AdsHelper.getIns().showAds(adsView, adsView, 4, BBaseTemplate.full_v2);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // The subscriber is sticky, so this registration immediately delivers the most recent
        // MessageEvent posted with postSticky, and a unit change or sync that happened earlier is
        // still applied.
        EventBus.getDefault().register(this);
    }

    private void refreshData(){
        // Reads the stored records on the calling thread, which is the main thread from both
        // onCreateView and the MAIN-mode subscriber. Only the chart building moves off it.
        List<StepsRecordBean> allHourStepData = StepDataDao.getStepsRecords();
        loadChartData(allHourStepData);

        // Runs at once, before the worker thread's data arrives, so it switches layouts and
        // schedules an animation on whatever data the charts already hold. No page view is
        // recorded here.
        showTab(selectedTab, true, false);
    }
    private void setListeners() {
        weekStepChart.setOnClickListener(this);
        weekCaloryChart.setOnClickListener(this);
        weekDistanceChart.setOnClickListener(this);
        weekActiveChart.setOnClickListener(this);

        monthStepChart.setOnClickListener(this);
        monthCaloryChart.setOnClickListener(this);
        monthDistanceChart.setOnClickListener(this);
        monthActiveChart.setOnClickListener(this);

        yearStepChart.setOnClickListener(this);
        yearCaloryChart.setOnClickListener(this);
        yearDistanceChart.setOnClickListener(this);
        yearActiveChart.setOnClickListener(this);

        // Marks the week tab as selected in the widget on first setup, matching selectedTab's
        // initial 0.
        tabStepTrend.setSelected(0);
        // Stores the tab before calling showTab because trackPageView reads selectedTab, not its
        // argument. For example, switching to tab 1 records Trends_Steps_Month_Click and then
        // Trends_Steps_Month_PV.
        tabStepTrend.setOnTabSelectedListener(tab -> {
            selectedTab = tab;
            switch (selectedTab) {
                case 0:
                    bbase.usage().record("Trends_Steps_Week_Click", 0);
                    break;
                case 1:
                    bbase.usage().record("Trends_Steps_Month_Click", 1);
                    break;
                case 2:
                    bbase.usage().record("Trends_Steps_Year_Click", 2);
                    break;
                // Indexes outside 0 to 2 record nothing here, and showTab then leaves every layout
                // unchanged.
                default:
                    break;
            }
            showTab(selectedTab, true, true);
        });
    }

    /**
     * Sets chart type 0 on all twelve charts and fills them by period: 0 week, 1 month, 2 year.
     * Each returned list is indexed 0 steps, 1 calories, 2 distance, 3 active time, so it must
     * hold at least four entries or get throws IndexOutOfBoundsException.
     */
    private void setChartData() {
        weekStepChart.setChartType(0);
        weekCaloryChart.setChartType(0);
        weekDistanceChart.setChartType(0);
        weekActiveChart.setChartType(0);

        List<HealthChart.ChartData> weekChartData = StepsChartUtils.buildChartData(bbase.app(), 0);
        weekStepChart.setData(weekChartData.get(0));
        weekCaloryChart.setData(weekChartData.get(1));
        weekDistanceChart.setData(weekChartData.get(2));
        weekActiveChart.setData(weekChartData.get(3));

        List<HealthChart.ChartData> monthChartData = StepsChartUtils.buildChartData(bbase.app(), 1);
        monthStepChart.setChartType(0);
        monthCaloryChart.setChartType(0);
        monthDistanceChart.setChartType(0);
        monthActiveChart.setChartType(0);

        monthStepChart.setData(monthChartData.get(0));
        monthCaloryChart.setData(monthChartData.get(1));
        monthDistanceChart.setData(monthChartData.get(2));
        monthActiveChart.setData(monthChartData.get(3));

        List<HealthChart.ChartData> yearChartData = StepsChartUtils.buildChartData(bbase.app(), 2);
        yearStepChart.setChartType(0);
        yearCaloryChart.setChartType(0);
        yearDistanceChart.setChartType(0);
        yearActiveChart.setChartType(0);

        yearStepChart.setData(yearChartData.get(0));
        yearCaloryChart.setData(yearChartData.get(1));
        yearDistanceChart.setData(yearChartData.get(2));
        yearActiveChart.setData(yearChartData.get(3));
    }

    // Builds the chart data on a worker thread and applies it on the main thread
    private void loadChartData(List<StepsRecordBean> allHourStepData) {
        // The three periods are built one after another on this single thread from the same
        // captured list, using the three-argument overload that takes the records.
        new Thread(() -> {
            List<HealthChart.ChartData> weekChartData = StepsChartUtils.buildChartData(bbase.app(), 0, allHourStepData);
            List<HealthChart.ChartData> monthChartData = StepsChartUtils.buildChartData(bbase.app(), 1, allHourStepData);
            List<HealthChart.ChartData> yearChartData = StepsChartUtils.buildChartData(bbase.app(), 2, allHourStepData);

            // All twelve setData calls run in this one main-thread task. Each group's animation is
            // posted 50 ms later through handler, so it starts after that group's new data is in
            // place. Animations are posted for all three periods, including the two hidden tabs.
            MainThreadExecutor.getInstance().execute(() -> {
                weekStepChart.setData(weekChartData.get(0));
                weekCaloryChart.setData(weekChartData.get(1));
                weekDistanceChart.setData(weekChartData.get(2));
                weekActiveChart.setData(weekChartData.get(3));
                handler.postDelayed(() -> {
                    weekStepChart.startAnimation();
                    weekCaloryChart.startAnimation();
                    weekDistanceChart.startAnimation();
                    weekActiveChart.startAnimation();
                }, 50);

                monthStepChart.setData(monthChartData.get(0));
                monthCaloryChart.setData(monthChartData.get(1));
                monthDistanceChart.setData(monthChartData.get(2));
                monthActiveChart.setData(monthChartData.get(3));
                handler.postDelayed(() -> {
                    monthStepChart.startAnimation();
                    monthCaloryChart.startAnimation();
                    monthDistanceChart.startAnimation();
                    monthActiveChart.startAnimation();
                }, 50);

                yearStepChart.setData(yearChartData.get(0));
                yearCaloryChart.setData(yearChartData.get(1));
                yearDistanceChart.setData(yearChartData.get(2));
                yearActiveChart.setData(yearChartData.get(3));
                handler.postDelayed(() -> {
                    yearStepChart.startAnimation();
                    yearCaloryChart.startAnimation();
                    yearDistanceChart.startAnimation();
                    yearActiveChart.startAnimation();
                }, 50);
            });
        }).start();
    }

    /**
     * Makes exactly one of the three layouts visible for tab 0, 1 or 2; any other value changes
     * nothing. trackPageView records a page view for selectedTab. showChartAnimate schedules the
     * visible group's four animations 50 ms later.
     */
    private void showTab(int tab, boolean showChartAnimate, boolean trackPageView) {
        if (tab == 0) {
            weekLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);

            trackPageView(trackPageView);
            if (showChartAnimate) {
                handler.postDelayed(() -> {
                    weekStepChart.startAnimation();
                    weekCaloryChart.startAnimation();
                    weekDistanceChart.startAnimation();
                    weekActiveChart.startAnimation();
                }, 50);
            }
        } else if (tab == 1) {
            weekLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.GONE);

            trackPageView(trackPageView);
            if (showChartAnimate) {
                handler.postDelayed(() -> {
                    monthStepChart.startAnimation();
                    monthCaloryChart.startAnimation();
                    monthDistanceChart.startAnimation();
                    monthActiveChart.startAnimation();
                }, 50);
            }
        } else if (tab == 2) {
            weekLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.VISIBLE);

            trackPageView(trackPageView);
            if (showChartAnimate) {
                handler.postDelayed(() -> {
                    yearStepChart.startAnimation();
                    yearCaloryChart.startAnimation();
                    yearDistanceChart.startAnimation();
                    yearActiveChart.startAnimation();
                }, 50);
            }
        }
    }

    /**
     * Records a click for the chart that was tapped, passing the period index 0, 1 or 2 as the
     * second value. It then opens the health screen for a logged-in user and the login screen
     * otherwise. Only the twelve charts have this listener, and navigation happens on every call.
     */
    @Override
    public void onClick(View view) {
        if (view == weekStepChart) {
            bbase.usage().record("Trends_Health_Step_Click", 0);
        }
        if (view == weekCaloryChart) {
            bbase.usage().record("Trends_Health_Calory_Click", 0);
        }
        if (view == weekDistanceChart) {
            bbase.usage().record("Trends_Health_Distance_Click", 0);
        }
        if (view == weekActiveChart) {
            bbase.usage().record("Trends_Health_ActTime_Click", 0);
        }
        if (view == monthStepChart) {
            bbase.usage().record("Trends_Health_Step_Click", 1);
        }
        if (view == monthCaloryChart) {
            bbase.usage().record("Trends_Health_Calory_Click", 1);
        }
        if (view == monthDistanceChart) {
            bbase.usage().record("Trends_Health_Distance_Click", 1);
        }
        if (view == monthActiveChart) {
            bbase.usage().record("Trends_Health_ActTime_Click", 1);
        }
        if (view == yearStepChart) {
            bbase.usage().record("Trends_Health_Step_Click", 2);
        }
        if (view == yearCaloryChart) {
            bbase.usage().record("Trends_Health_Calory_Click", 2);
        }
        if (view == yearDistanceChart) {
            bbase.usage().record("Trends_Health_Distance_Click", 2);
        }
        if (view == yearActiveChart) {
            bbase.usage().record("Trends_Health_ActTime_Click", 2);
        }
        if (UserManager.getInstance().isLoggedIn()) {
            Navigator.startHealthActivity(getActivity());
        } else {
            Navigator.startLoginActivity(getActivity());
        }
    }

    /**
     * Runs on the main thread, so it touches the chart views directly. DATA_SYNCHRONIZED_FINISH
     * repeats the full database read and rebuild. FRAGMENT_SHOW records a page view for the
     * current tab without changing any layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case DIS_UNIT_CHANGE:
                distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
                // A stored 30001 puts km on all three distance charts; any other stored value, for
                // example 30002, puts miles. Only the labels change, and the chart data is not
                // rebuilt here.
                if (distanceUnit == 30001) {
                    weekDistanceChart.setUnit("km");
                    monthDistanceChart.setUnit("km");
                    yearDistanceChart.setUnit("km");
                } else {
                    weekDistanceChart.setUnit("miles");
                    monthDistanceChart.setUnit("miles");
                    yearDistanceChart.setUnit("miles");
                }
                break;
            case DATA_SYNCHRONIZED_FINISH:
                refreshData();
                break;
            case FRAGMENT_SHOW:
                trackPageView(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onViewCreated. Because rootView is cached, a later onCreateView
        // returns the same tree and onViewCreated registers again.
        isViewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView. Clearing the handler drops any queued chart animations, and
        // the tab and click listeners are detached from the cached views. Each field is
        // null-checked because initViews runs only if onCreateView did.
        super.onDestroy();
        if (tabStepTrend != null) {
            tabStepTrend.setOnTabSelectedListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (weekStepChart != null) {
            weekStepChart.setOnClickListener(null);
        }
        if (weekCaloryChart != null) {
            weekCaloryChart.setOnClickListener(null);
        }
        if (weekDistanceChart != null) {
            weekDistanceChart.setOnClickListener(null);
        }
        if (weekActiveChart != null) {
            weekActiveChart.setOnClickListener(null);
        }
        if (monthStepChart != null) {
            monthStepChart.setOnClickListener(null);
        }
        if (monthCaloryChart != null) {
            monthCaloryChart.setOnClickListener(null);
        }
        if (monthDistanceChart != null) {
            monthDistanceChart.setOnClickListener(null);
        }
        if (monthActiveChart != null) {
            monthActiveChart.setOnClickListener(null);
        }
        if (yearStepChart != null) {
            yearStepChart.setOnClickListener(null);
        }
        if (yearCaloryChart != null) {
            yearCaloryChart.setOnClickListener(null);
        }
        if (yearDistanceChart != null) {
            yearDistanceChart.setOnClickListener(null);
        }
        if (yearActiveChart != null) {
            yearActiveChart.setOnClickListener(null);
        }
    }

    /**
     * The argument only gates reporting. The event name and value come from selectedTab, and
     * callers pass false to skip reporting, as refreshData does through showTab.
     */
    private void trackPageView(boolean trackPageView) {
        if (!trackPageView) {
            return;
        }
        switch (selectedTab) {
            case 0:
                bbase.usage().record("Trends_Steps_Week_PV", 0);
                break;
            case 1:
                bbase.usage().record("Trends_Steps_Month_PV", 1);
                break;
            case 2:
                bbase.usage().record("Trends_Steps_Year_PV", 2);
                break;
            default:
                break;
        }
    }
}
