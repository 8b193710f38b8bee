/*
 * Shows the user's latest BMI, weight, height and target weight, and charts their weight history
 * on the trends health page. onCreateView builds the view once and wires up the chart and click
 * handlers. refreshUserData reads the newest SMBMI from StepDataDao and fills the text fields in
 * the units stored with that record. loadHistory reads the history list on a background thread and
 * posts the chart setup back through MainThreadExecutor, which drops the result unless attached
 * and viewReady are both still true. Refreshes run when the page becomes visible and on the two
 * EventBus events it handles; the EventBus subscription lasts only from onViewCreated to
 * onDestroyView.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.util.EventLogger;
import stepcounter.pedometer.steps.steptracker.activity.ShareHealthReportActivity;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.http.MainThreadExecutor;
import stepcounter.pedometer.steps.steptracker.stature.RecordHeightActivity;
import stepcounter.pedometer.steps.steptracker.stature.RecordStatureActivity;
import stepcounter.pedometer.steps.steptracker.stature.RecordTargetWeightActivity;
import stepcounter.pedometer.steps.steptracker.stature.RecordWeightActivity;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.widget.dialog.NewBmiDescDialog;

public class NewTrendsHealthFragment extends BBaseFragment implements OnChartValueSelectedListener {

    private LineChart bmiChart;
    private TextView bmiText;
    private TextView nextButton;
    private TextView weightText;
    private TextView heightText;
    private TextView weightUnitText;
    private TextView heightUnitText;
    private View rootView;
    private TextView targetWeightText;
    private TextView targetWeightUnitText;
    private View notAvailableLayout;
    private ImageView bmiInfoIcon;
    private ImageView setTargetWeightIcon;
    private ImageView setHeightIcon;
    /**
     * Set in onAttach and cleared in onDetach; posted chart work and event handlers check it
     * before touching views.
     */
    private boolean attached = false;
    /**
     * True only between onViewCreated and onDestroyView, because setUserVisibleHint can be called
     * before the views exist.
     */
    private boolean viewReady = false;

    /**
     * Latest record, or null when none exists. Null hides the unit labels and edit icons, turns
     * the height and target weight clicks into no-ops, sends the record buttons to
     * RecordStatureActivity and makes the BMI dialog receive 0.
     */
    private SMBMI userBmi = null;

    public static NewTrendsHealthFragment newInstance() {
        return new NewTrendsHealthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so this setup and the first history load run
        // once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_trends_health_new, container, false);
            initViews();
            initChart();
            initClickListeners();
            loadHistory();
            bbase.usage().a("Trends_Health_Page_PV");
        }
        // A cached view can still be attached to its previous container, and Android rejects
        // adding a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads both user data and history here, while onViewCreated refreshes only user data
        // because onCreateView has already started a history load.
        if (isVisibleToUser && viewReady) {
            refreshUserData();
            loadHistory();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (getUserVisibleHint()) {
            refreshUserData();
        }
        // Registration is paired with the unregister call in onDestroyView, so the event handlers
        // only run while the views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown so that loadHistory work posted later returns early instead of
        // touching the old views.
        viewReady = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        //bmi
        bmiText = rootView.findViewById(R.id.tv_bmi);
        bmiInfoIcon = rootView.findViewById(R.id.bmiInfo);

        //weight
        weightText = rootView.findViewById(R.id.tv_weight);
        heightText = rootView.findViewById(R.id.tv_height);

        //height
        heightText = rootView.findViewById(R.id.tv_height);
        weightUnitText = rootView.findViewById(R.id.tv_weight_unit);
        heightUnitText = rootView.findViewById(R.id.tv_height_unit);

        //target weight
        targetWeightText = rootView.findViewById(R.id.tv_target_weight);
        setHeightIcon = rootView.findViewById(R.id.iv_set_height_ic);
        setTargetWeightIcon = rootView.findViewById(R.id.iv_set_target_height_ic);
        targetWeightUnitText = rootView.findViewById(R.id.tv_target_weight_unit);

        nextButton = rootView.findViewById(R.id.btnNext);
        bmiChart = rootView.findViewById(R.id.bmiChart);

        notAvailableLayout = rootView.findViewById(R.id.not_available_layout);
    }

    /**
     * Dragging is enabled but scaling is off. loadHistory later sets how many days fit on one
     * screen through setScaleMinima.
     */
    private void initChart() {
        bmiChart.setOnChartValueSelectedListener(this);

        bmiChart.setDescription("");
        bmiChart.setNoDataTextDescription("You need to provide data for the chart.");

        bmiChart.setTouchEnabled(true);

        bmiChart.setDragDecelerationFrictionCoef(0.9f);

        bmiChart.setDragEnabled(true);
        bmiChart.setScaleEnabled(false);
        bmiChart.setDrawGridBackground(false);
        bmiChart.setHighlightPerDragEnabled(false);

        bmiChart.setPinchZoom(true);

        bmiChart.setBackgroundColor(bbase.getContext().getResources().getColor(R.color.track_background));

        Legend l = bmiChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = bmiChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.parseColor("#b3666666"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = bmiChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.blue));
        leftAxis.setAxisLineColor(Color.TRANSPARENT); // 轴线颜色透明
        leftAxis.setDrawGridLines(false); // 不绘制网格线

        // Only the left axis carries data, so the right axis is kept but its line and labels are
        // hidden.
        YAxis rightAxis = bmiChart.getAxisRight();
        rightAxis.setAxisLineColor(Color.TRANSPARENT); // 轴线颜色透明
        rightAxis.setDrawGridLines(false); // 不绘制网格线
        rightAxis.setDrawLabels(false); // 不绘制值
    }

    private void initClickListeners() {

        // Shared by the BMI value and its info icon; with no record the dialog receives 0.
        View.OnClickListener bmiClickLis = v -> new NewBmiDescDialog(getActivity(), userBmi == null ? 0 : userBmi.getBmi()).show();

        bmiInfoIcon.setOnClickListener(bmiClickLis);
        bmiText.setOnClickListener(bmiClickLis);

        // With no record this does nothing, and refreshUserData hides the height icon in that
        // case.
        View.OnClickListener setHeightClick = v -> {
            if (userBmi != null) {
                RecordHeightActivity.Companion.start(getContext());
                EventLogger.logEvent("set_height_click");
            }
        };

        heightText.setOnClickListener(setHeightClick);
        heightUnitText.setOnClickListener(setHeightClick);
        setHeightIcon.setOnClickListener(setHeightClick);

        // Target weight editing follows the same rule: it only opens once a record exists.
        View.OnClickListener setTargetWeightClick = v -> {
            if (userBmi != null) {
                EventLogger.logEvent("set_target_weight_click");
                RecordTargetWeightActivity.Companion.start(getContext());
            }
        };

        setTargetWeightIcon.setOnClickListener(setTargetWeightClick);
        targetWeightUnitText.setOnClickListener(setTargetWeightClick);
        targetWeightText.setOnClickListener(setTargetWeightClick);

        nextButton.setOnClickListener(v -> {
            bbase.usage().a("Trends_Health_WeightSet_Click");
            openRecordPage();
        });

        notAvailableLayout.setOnClickListener(v -> {
            bbase.usage().a("Trends_Health_BlankState_Click");
            openRecordPage();
        });

        rootView.findViewById(R.id.iv_share_health).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ShareHealthReportActivity.class)));

    }

    /**
     * Without any record the full stature flow opens; once a record exists only a new weight is
     * asked for.
     */
    private void openRecordPage() {
        if (userBmi == null) {
            RecordStatureActivity.Companion.start(getContext());
        } else {
            RecordWeightActivity.Companion.start(getContext());
        }
    }


    /**
     * Touches views, so it must run on the main thread. Its callers are onViewCreated,
     * setUserVisibleHint and the event handler.
     */
    private void refreshUserData() {
        userBmi = StepDataDao.getLatestBmi();

        // The stored flag limits this automatic opening to one time: once it is set, later
        // refreshes with no record leave the page alone.
        if (userBmi == null && !PreferenceHelper.getInstance().getBoolean("init_weight_dg_has_shown", false)) {
            RecordStatureActivity.Companion.start(getContext());
            PreferenceHelper.getInstance().putBoolean("init_weight_dg_has_shown", true);
        }

        // Only the unit labels and edit icons are hidden; the value texts are not cleared here.
        if (null == userBmi) {
            heightUnitText.setVisibility(View.GONE);
            setHeightIcon.setVisibility(View.GONE);

            weightUnitText.setVisibility(View.GONE);
            setTargetWeightIcon.setVisibility(View.GONE);

        } else {
            heightUnitText.setVisibility(View.VISIBLE);
            setHeightIcon.setVisibility(View.VISIBLE);

            weightUnitText.setVisibility(View.VISIBLE);
            setTargetWeightIcon.setVisibility(View.VISIBLE);

            // Kept in kg; -1 marks an unset target, which leaves the target text unchanged and
            // hides its unit label below.
            float targetWeight = userBmi.getTargetWeightInKg();

            bmiText.setText(String.valueOf(userBmi.getBmi()));

            // Metric weight is shown with one decimal, for example 70.26 becomes "70.3". Imperial
            // weight is rounded to whole pounds, for example 154.6 becomes "155".
            if (userBmi.isWeightMetric()) {
                weightText.setText(String.format(Locale.US, "%.1f", userBmi.getWeightInKg()));
                String kg = getString(R.string.guide_kg_lowcase);
                weightUnitText.setText(kg);
                targetWeightUnitText.setText(kg);
                if (targetWeight != -1) {
                    targetWeightText.setText(String.format(Locale.US, "%.1f", targetWeight));
                }
            } else {
                weightText.setText(String.format(Locale.US, "%.0f", userBmi.getWeightInPound()));
                String lb = getString(R.string.guide_lb_lowcase);
                weightUnitText.setText(lb);
                targetWeightUnitText.setText(lb);
                if (targetWeight != -1) {
                    targetWeightText.setText(String.format(Locale.US, "%.0f", MiscUtils.kgToLb(targetWeight)));
                }
            }

            if (targetWeight == -1) {
                targetWeightUnitText.setVisibility(View.GONE);
            } else {
                targetWeightUnitText.setVisibility(View.VISIBLE);

            }

            //体重设置完成后 显示身高
            if (userBmi.isHeightMetric()) {
                // Metric height is rounded to whole centimetres, for example 172.6 becomes "173".
                heightText.setText(String.format(Locale.US, "%.0f", userBmi.getHeightInCm()));
                heightUnitText.setText(getString(R.string.guide_cm_lowcase));
            } else {
                // The width 2 on the inch part pads single digits: feet 5 and inches 9 give "5'
                // 9'", while inches 11 give "5'11'".
                heightText.setText(String.format(Locale.US, "%1.0f\'%2.0f\'", userBmi.getHeightFootPart(), userBmi.getHeightInchPart()));
                heightUnitText.setText(getString(R.string.guide_ft_lowcase));
            }

            // Once a record exists, the button label switches to recording a weight.
            nextButton.setText(R.string.record_weight);
        }
    }


    /**
     * The DAO query runs off the main thread, and every view change is posted back through
     * MainThreadExecutor.
     */
    private void loadHistory() {
        new Thread(() -> {
            List<HistoryStatureInfo> filledList = StepDataDao.getFilledHistoryList();
            //needs weight data
            if (null != filledList && filledList.size() > 0) {
                final int size = filledList.size();
                MainThreadExecutor.getInstance().post(() -> {
                    // The post can run after the view was destroyed or the fragment detached; it
                    // is skipped then.
                    if (!viewReady || !attached) {
                        return;
                    }
                    notAvailableLayout.setVisibility(View.GONE);
                    // compute highest and lowest point of the historical data
                    float min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
                    for (HistoryStatureInfo info : filledList) {
                        float weight = info.getWeight();
                        if (weight < min && weight != 0) {
                            min = weight;
                        }
                        if (weight > max) {
                            max = weight;
                        }
                    }

                    //设置可见的数据个数，并滑动到最右边
                    bmiChart.setScaleMinima((float) size / 6f, 1f);
                    // Axis bounds are snapped to tens: a max of 72.4 gives 7*10+10 = 80, and a min
                    // of 58.9 gives 50.
                    bmiChart.getAxisLeft().setAxisMaxValue((int) (max / 10) * 10 + 10);
                    bmiChart.getAxisLeft().setAxisMinValue((int) (min / 10) * 10);

                    //月、年显示
                    ArrayList<String> xVals = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        String xValDate = filledList.get(i).getCurrentDay();
                        // Drops the first five characters, so a day written as yyyy-MM-dd is
                        // labelled MM-dd.
                        xValDate = xValDate.substring(5);
                        xVals.add(xValDate);
                    }

                    ArrayList<Entry> yVals = new ArrayList<>();
                    // Points are added only for days with a nonzero BMI. The x index stays the
                    // list position i, so such days keep a label but get no point.
                    for (int i = 0; i < size; i++) {
                        HistoryStatureInfo info = filledList.get(i);
                        if (info.getBmi() != 0) {
                            yVals.add(new Entry(info.getWeight(), i));
                        }
                    }

                    int primaryColor = getResources().getColor(R.color.blue);

                    LineDataSet dataSet = new LineDataSet(yVals, "Weight Set");
                    dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    dataSet.setColor(primaryColor); //线条颜色
                    dataSet.setCircleColor(primaryColor);
                    dataSet.setLineWidth(2f); //线的粗细
                    dataSet.setCircleRadius(3f);
                    dataSet.setFillAlpha(65); //透明度
                    dataSet.setFillColor(primaryColor);
                    dataSet.setHighLightColor(Color.TRANSPARENT); //点击显示的十字线颜色
                    dataSet.setDrawCircleHole(false); //线点内部是否是空心，false 为实心，true为空心

                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(dataSet); // add the datasets

                    LineData data = new LineData(xVals, dataSets);
                    // Value labels are drawn in a transparent colour, so points show without
                    // numbers.
                    data.setValueTextColor(Color.TRANSPARENT);
                    data.setValueTextSize(9f);
                    bmiChart.setData(data);

                    // Scrolls to the last index so that the newest day is in view.
                    bmiChart.moveViewToX(size - 1);
                    bmiChart.invalidate();
                    bmiChart.notifyDataSetChanged();
                });
            } else {
                // Sent from the background thread, before the blank-state layout is posted to the
                // main thread.
                bbase.usage().a("Trends_Health_BlankState_Show");
                MainThreadExecutor.getInstance().post(() -> {
                    if (!viewReady || !attached) {
                        return;
                    }
                    notAvailableLayout.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Detaches listeners from the cached views when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bmiChart != null) {
            bmiChart.setOnChartValueSelectedListener(null);
        }

        if (bmiInfoIcon != null) {
            bmiInfoIcon.setOnClickListener(null);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }

        if (notAvailableLayout != null) {
            notAvailableLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Both handled events run the same refresh, guarded by attached and viewReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        switch (event) {
            case DATA_SYNCHRONIZED_FINISH: {
                if (attached && viewReady) {
                    refreshUserData();
                    loadHistory();
                }
            }
            break;
            case STATURE_RECORD_CHANGE: {
                if (attached && viewReady) {
                    refreshUserData();
                    loadHistory();
                }
            }
            break;
            default:
                break;
        }
    }
}
