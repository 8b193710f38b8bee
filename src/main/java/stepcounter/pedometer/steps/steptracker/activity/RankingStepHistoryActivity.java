/*
 * Shows a paged list of step records, one month per request, under a header row inserted above the
 * list. The header shows the year of the topmost visible record and the distance unit label.
 * onCreate builds the header, reads the unit preference, attaches a scroll listener that updates
 * the year, and requests an exit ad. The fetch methods share the Calendar cursor the same way:
 * fetchFirstPage resets it and fetchNextPage steps it back a month at a time. Each page is
 * reversed, and records with rank zero or below are dropped before the base list gets it. Ads are
 * requested on create, shown in finish and destroyed in onDestroy.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.BaseListAdapter;
import stepcounter.pedometer.steps.steptracker.adapter.StepHistoryAdapter;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemChangeCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.utils.AdvertiseHelper;

/**
 * Module: RankingStepHistoryActivity 职责描述：步数排名历史页
 */
public class RankingStepHistoryActivity extends BaseListActivity<StepsRecordBean> {
    private SimpleDateFormat dateFormat;
    /**
     * Turns a parsed record date into the year text shown in the header.
     */
    private SimpleDateFormat yearFormat;
    private StepsRecordHttpDao repository;
    private StepHistoryAdapter stepHistoryAdapter;
    /**
     * Date cursor set by fetchFirstPage and moved back by each fetchNextPage; null before the
     * first fetch.
     */
    private Calendar calendar;

    private View headerView;
    private TextView dateView;
    private TextView unitView;

    /**
     * Caches the last date seen while scrolling, so the header is re-parsed only when the topmost
     * record changes.
     */
    private String lastDateName; // 滚动时记录最近显示的日期
    /**
     * 30001 selects the kilometre label; any other stored value selects miles.
     */
    private int distanceUnit = 30001; // km or mile

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateFormat = new SimpleDateFormat("yyyyMMdd");
        yearFormat = new SimpleDateFormat("yyyy");
        repository = HttpApiFactory.getStepsRecordDao();

        // Inflated without a parent and hidden until a non-empty first page arrives.
        headerView = getLayoutInflater().inflate(R.layout.ranking_step_history_item, null);
        headerView.setVisibility(View.GONE);
        dateView = headerView.findViewById(R.id.date);
        unitView = headerView.findViewById(R.id.distance);
        // Starts with the current year until data or scrolling gives a record's year.
        dateView.setText(yearFormat.format(Calendar.getInstance().getTime()));
        // With no stored preference the default 30001 applies, so the label reads kilometres.
        distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        if (distanceUnit == 30001) {
            unitView.setText(R.string.unit_km);
        } else {
            unitView.setText(R.string.unit_mile);
        }
        LinearLayout llRoot = findViewById(R.id.ll_base_list_root);
        // Inserted at child index 1 of the base list's root, after the child at index 0.
        llRoot.addView(headerView, 1);

        loadFirstPage();
        showEmptyView();

        bbase.usage().record("History_Report_PV", EventNames.getEventVersion());
    }

    private void loadFirstPage() {
        RecyclerView recyclerView = findViewById(R.id.pull_recyclerView);
        // The listener is only attached with a LinearLayoutManager; otherwise the header year
        // changes only on the first page load.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 监听滑动
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (stepHistoryAdapter != null && stepHistoryAdapter.getData() != null) {
                        // Subtracts one to turn an adapter position into a data index. Position 0
                        // gives -1, and NO_POSITION (-1) gives -2; the range check below rejects
                        // both.
                        int firstDataIdx = manager.findFirstVisibleItemPosition() - 1;
                        if (firstDataIdx < stepHistoryAdapter.getData().size() && firstDataIdx >= 0) {
                            try {
                                StepsRecordBean firstData = stepHistoryAdapter.getData().get(firstDataIdx);
                                String dateName = firstData.getDateName();
                                // Skips parsing while the same record stays on top; a null date is
                                // cached but leaves the header year unchanged.
                                if (lastDateName == null || !lastDateName.equals(dateName)) {
                                    lastDateName = dateName;
                                    if (dateName != null) {
                                        Date date = dateFormat.parse(dateName);
                                        dateView.setText(yearFormat.format(date));
                                    }
                                }
                            } catch (ParseException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected BaseListAdapter<StepsRecordBean> createAdapter() {
        // Created once; later calls return the same adapter and callback.
        if (stepHistoryAdapter == null) {
            stepHistoryAdapter = new StepHistoryAdapter(this);
            stepHistoryAdapter.setCallback(new ItemChangeCallback<StepsRecordBean>() {
                @Override
                public void onItemChanged(StepsRecordBean data, int position) {
                    bbase.usage().record("History_Report_Item_Click", EventNames.getEventVersion());
                    Navigator.openRecordDetail(RankingStepHistoryActivity.this, data);
                }
            });
        }
        return stepHistoryAdapter;
    }

    private void showEmptyView() {
        // The exit ad is requested only when the ad helper allows ads, the same check used in
        // finish.
        if (AdvertiseHelper.Companion.isShowAds()) {
            AdsHelper.getIns().getRankingExitAds().checkAndRequestAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在Activity销毁时清理广告资源
        AdsHelper.destroyAds(FnMaterial.steps_level_exit_interstitial.getPosition(), 1);
    }

    /**
     * 过滤掉无效记录
     * 
     * @param records 记录列表
     * @return 过滤后的列表
     */
    private List<StepsRecordBean> filterInvalidRecords(List<StepsRecordBean> records) {
        // Removes items through the iterator so the list can be changed in place during the loop.
        // The same list is returned, and null is returned unchanged.
        if (records != null) {
            Iterator<StepsRecordBean> iterator = records.iterator();
            while (iterator.hasNext()) {
                StepsRecordBean record = iterator.next();
                // 如果rank小于等于0，则移除该记录
                if (record.getRank() <= 0) {
                    iterator.remove();
                }
            }
        }
        return records;
    }

    @Override
    protected void fetchFirstPage() {
        // Resets the shared cursor to now, so a reload starts from today and the next pages
        // continue from this window.
        calendar = Calendar.getInstance();
        String endName = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String startName = dateFormat.format(calendar.getTime());
        repository.enqueueStepsRecord(startName, endName, new PagedCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(List<StepsRecordBean> data, int pageNo, int totalNum) {
                if (!isFinishing()) {

                    // 在加载数据前,给顶部日期赋值
                    if (data != null && data.size() > 0) {
                        try {
                            StepsRecordBean head = data.get(0);
                            Date date = dateFormat.parse(head.getDateName());
                            dateView.setText(yearFormat.format(date));
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // 如果首页的header有数据就显示展示，不然就隐藏了
                    if (data != null && !data.isEmpty()) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }

                    // Reversal happens before filtering, and both change data in place; data must
                    // be non-null here.
                    Collections.reverse(data);
                    List<StepsRecordBean> result = filterInvalidRecords(data);
                    onDataLoaded(result);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                // The toast appears even while finishing; the error state is set only if the
                // activity is still alive.
                showToast(R.string.common_loading_failed_check_network_try_later);

                if (!isFinishing()) {
                    onLoadError(true);
                }
            }
        });
    }

    @Override
    protected void fetchNextPage() {
        // The day before the last start date becomes this end date, so adjacent windows do not
        // overlap.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Example: a window that started on the 10th makes this page end on the 9th and start on
        // the 9th of the month before.
        String endName = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String startName = dateFormat.format(calendar.getTime());
        repository.enqueueStepsRecord(startName, endName, new PagedCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(List<StepsRecordBean> data, int pageNo, int totalNum) {
                if (!isFinishing()) {
                    Collections.reverse(data);
                    List<StepsRecordBean> result = filterInvalidRecords(data);
                    // Filtered records are appended after the ones already listed.
                    onMoreDataLoaded(result);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                showToast(R.string.common_loading_failed_check_network_try_later);

                if (!isFinishing()) {
                    onLoadError(false);
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.history_toolbar_title);
    }

    @Override
    protected void onBackClicked() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Shows the exit ad requested in onCreate, under the same ad-enabled check.
        if (AdvertiseHelper.Companion.isShowAds()) {
            AdsHelper.getIns().getRankingExitAds().checkAndShowAds();
        }
    }
}
