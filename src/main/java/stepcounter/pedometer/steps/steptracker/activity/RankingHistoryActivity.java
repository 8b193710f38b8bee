/*
 * Shows the user's step records from the server as a paged list, one calendar month per page.
 * onCreate sets up the date format and the DAO. The fetch methods then share one Calendar cursor:
 * fetchFirstPage resets it to now, and each fetchNextPage moves it one more month back. So
 * fetchFirstPage must run before any fetchNextPage. Every page is reversed in place before it
 * reaches the base list. Tapping an item logs an event and opens its detail page. A feature switch
 * decides whether an exit ad is requested on create and shown on finish.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.BaseListAdapter;
import stepcounter.pedometer.steps.steptracker.adapter.RankingHistoryAdapter;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemChangeCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;

/**
 * Module: RankingHistoryActivity 职责描述：排名历史页
 */
public class RankingHistoryActivity extends BaseListActivity<StepsRecordBean> {
    /**
     * Formats both window bounds as "yyyyMMdd" strings for the request; the same pattern is used
     * to parse record dates in fillMissingDates.
     */
    private SimpleDateFormat dateFormat;
    private StepsRecordHttpDao repository;
    private RankingHistoryAdapter historyAdapter;
    /**
     * Cursor holding the oldest date requested so far; fetchNextPage reads and moves it, so it is
     * null until fetchFirstPage runs.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dateFormat and repository are assigned here, and both fetch methods dereference them.
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        repository = HttpApiFactory.getStepsRecordDao();
        // Only requests the exit ad when the switch is on; no records are loaded here.
        loadFirstPage();

        bbase.usage().record("History_Report_PV", EventNames.getEventVersion());
    }

    private void loadFirstPage() {
        if (FeatureSwitches.isSwitchOn("sw162")) {
            AdsHelper.getIns().getRankingExitAds().checkAndRequestAds();
        }
    }

    @Override
    protected BaseListAdapter<StepsRecordBean> createAdapter() {
        // Built once and reused, so repeated createAdapter calls return the same adapter with a
        // single click callback.
        if (historyAdapter == null) {
            historyAdapter = new RankingHistoryAdapter(this);
            historyAdapter.setCallback(new ItemChangeCallback<StepsRecordBean>() {
                @Override
                public void onItemChanged(StepsRecordBean data, int position) {
                    bbase.usage().record("History_Report_Item_Click", EventNames.getEventVersion());
                    // Passes the tapped record itself, not its position, to the detail screen.
                    Navigator.openRecordDetail(RankingHistoryActivity.this, data);
                }
            });
        }
        return historyAdapter;
    }

    @Override
    protected void fetchFirstPage() {
        // A fresh instance resets the cursor to now, so reloading the first page always starts
        // again from today.
        calendar = Calendar.getInstance();
        String endName = dateFormat.format(calendar.getTime());
        // Calendar clamps the day when the earlier month is shorter; for example, going back from
        // the 31st lands on that month's last day.
        calendar.add(Calendar.MONTH, -1);
        String startName = dateFormat.format(calendar.getTime());
        repository.enqueueStepsRecord(startName, endName, new PagedCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(List<StepsRecordBean> data, int pageNo, int totalNum) {
                // The response can arrive after the activity started finishing; the list is left
                // untouched then.
                if (!isFinishing()) {
                    // Reverses the server's order in place before the base list sees it; data must
                    // be non-null here.
                    Collections.reverse(data);

                    onDataLoaded(data);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                // The toast is shown even while finishing; only the list's error state is skipped.
                showToast(R.string.common_loading_failed_check_network_try_later);

                if (!isFinishing()) {
                    // true marks a first-page failure; fetchNextPage passes false for a later-page
                    // failure.
                    onLoadError(true);
                }
            }
        });
    }

    @Override
    protected void fetchNextPage() {
        // The day before the previous start date becomes this end date, so adjacent windows do not
        // overlap.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Example: if the first window started on the 15th of last month, this page ends on the
        // 14th and starts on the 14th of the month before.
        String endName = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String startName = dateFormat.format(calendar.getTime());
        repository.enqueueStepsRecord(startName, endName, new PagedCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(List<StepsRecordBean> data, int pageNo, int totalNum) {
                if (!isFinishing()) {
                    Collections.reverse(data);
                    // Appends to the rows already shown instead of replacing them, as onDataLoaded
                    // does.
                    onMoreDataLoaded(data);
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

    /**
     * Runs for the back button and for any other call to finish, so the exit ad check follows
     * every close.
     */
    @Override
    public void finish() {
        super.finish();
        // Shows the exit ad only when the same switch checked in loadFirstPage is on.
        showEmptyView();
    }

    private void showEmptyView() {
        if (FeatureSwitches.isSwitchOn("sw162")) {
            AdsHelper.getIns().getRankingExitAds().checkAndShowAds();
        }
    }

    /**
     * 填充缺失的日期记录
     * @param records 排名记录列表
     * @return 填充后的列表
     */
    private List<StepsRecordBean> fillMissingDates(List<StepsRecordBean> records) {
        // Zero or one record has no gap to fill, so the input is returned as is, including null.
        if (records == null || records.size() < 2) {
            return records;
        }
        
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        List<StepsRecordBean> filledList = new ArrayList<>();
        int size = records.size();
        
        // Stops one short of the end because each step compares a record with the next; the last
        // record is appended after the loop.
        for (int i = 0; i < size - 1; i++) {
            StepsRecordBean current = records.get(i);
            
            // 添加当前记录
            filledList.add(current);
            
            try {
                // 获取当前记录和下一条记录的日期
                Date currentDate = format.parse(current.getDateName());
                Date nextDate = format.parse(records.get(i + 1).getDateName());
                
                // Gaps are stepped through in fixed 24-hour increments from the current record's
                // parsed midnight.
                long oneDayInMillis = 24 * 60 * 60 * 1000; // 一天的毫秒数
                
                // 如果两个日期之间相差超过一天，则添加中间日期的空记录
                for (long time = currentDate.getTime() + oneDayInMillis; 
                     time < nextDate.getTime(); 
                     time += oneDayInMillis) {
                    
                    // The placeholder has rank 1, zero steps, duration, distance and energy, and
                    // the default step goal.
                    StepsRecordBean newRecord = new StepsRecordBean();
                    newRecord.setDateName(format.format(new Date(time)));
                    newRecord.setRank(1);
                    newRecord.setSteps(0);
                    newRecord.setDuration(0);
                    newRecord.setDistance(0);
                    newRecord.setEnergy(0);
                    newRecord.setTargetSteps(AppConstants.STEP_GOAL_DEFAULT);
                    
                    // 将空记录添加到列表中
                    filledList.add(newRecord);
                }
            } catch (ParseException e) {
                // On an unparsable date the current record is already added, so only that gap goes
                // without placeholders.
                ThrowableExtension.printStackTrace(e);
            }
        }
        
        // 添加最后一条记录
        filledList.add(records.get(size - 1));
        
        return filledList;
    }
}
