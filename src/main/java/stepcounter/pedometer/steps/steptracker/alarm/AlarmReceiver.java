/*
 * Handles the alarm broadcasts armed by AlarmScheduler and dispatches on the intent action.
 * Upload, daily-report, clock-in and weekly alarms are one-shot, so each branch re-arms its own
 * alarm before doing its work. Daily and snooze alarms fetch the previous day's step record from
 * the server and show a notification. If the server returns nothing or fails, they build the
 * record from the local database instead. Any unmatched action rearms all the recurring alarms.
 */
package stepcounter.pedometer.steps.steptracker.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInHelper;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.MainThreadExecutor;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.notification.NotificationHelper;
import stepcounter.pedometer.steps.steptracker.weekly.WeeklyHelper;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * Shared by the snooze and daily branches as a 5-second debounce. Being static, it lasts only
     * as long as the process.
     */
    private static long lastTriggerTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        bbase.logD(TAG, "onReceiver");
        if (action == null) {
            return;
        }
        if (action.equals("upload_alarm_action")) {
            bbase.logD(TAG, "upload data");
            // Arms the next 23:30 upload before starting this one, which keeps the nightly chain
            // going.
            AlarmScheduler.scheduleUpload(context);

            Navigator.uploadStepData(context);

        } else if (action.equals("snooze_alarm_action")) {
            // The timestamp is refreshed even when the fetch is skipped. A run of broadcasts each
            // under 5 s apart therefore shows at most the first report.
            if (System.currentTimeMillis() - lastTriggerTime > 5000) {
                fetchYesterdayReport(context, action);
            }
            lastTriggerTime = System.currentTimeMillis();
        } else if (action.equals("daily_alarm_action")) {
            bbase.logD(TAG, "daily report");
            // The debounce also guards rescheduling, so a daily alarm dropped here does not re-arm
            // itself.
            if (System.currentTimeMillis() - lastTriggerTime > 5000) {
                AlarmScheduler.scheduleDailyReport(context);
                fetchYesterdayReport(context, action);

                Navigator.onDailyReportAlarm(context);
            }
            lastTriggerTime = System.currentTimeMillis();
        } else if (action.equals("clock_in_alarm_action")) {
            // The setting is read again when the alarm fires, so turning it off cancels the
            // pending alarm and ends the chain.
            if (!ClockInHelper.Companion.isShowClockInNotification()) {
                AlarmScheduler.cancelClockIn(context);
            } else {
                AlarmScheduler.scheduleClockIn(context);
                bbase.usage().record("showClockInNotification");
                NotificationHelper.showClockInNotification(context);
            }
        } else if (action.equals(AppConstants.WEEKLY_ALARM_ACTION)) {
            AlarmScheduler.scheduleWeeklyReport(context);
            WeeklyHelper.pushWeeklyReport();
        } else {
            bbase.logD(TAG, "other");

            // Any other action rearms every alarm. Daily and upload are cancelled first so a
            // pending alarm with the same action and request code is replaced.
            AlarmScheduler.cancelDailyReport(context);
            AlarmScheduler.scheduleDailyReport(context);
            AlarmScheduler.cancelUpload(context);
            AlarmScheduler.scheduleUpload(context);
            AlarmScheduler.scheduleClockIn(context);
            AlarmScheduler.scheduleWeeklyReport(context);

        }
    }

    /**
     * Clears has_show_today_report, then asks for yesterday's record in local time. The same
     * yyyyMMdd date is used as both start and end, so at most one day comes back. Only the first
     * item is shown, and the action decides between the daily and the snooze notification.
     */
    public void fetchYesterdayReport(final Context context, final String action) {
        PreferenceHelper.getInstance().putBoolean("has_show_today_report", false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calu = Calendar.getInstance();
        calu.add(Calendar.DAY_OF_MONTH, -1);
        final String date = sdf.format(calu.getTime());
        HttpApiFactory.getStepsRecordDao().enqueueStepsRecord(date, date, new PagedCallback<StepsRecordBean>() {

            @Override
            public void onPageLoaded(List<StepsRecordBean> list, int totalPage, int curPage) {
                bbase.logD(TAG, "get data success");
                // A null or empty page is treated like a failure and falls back to the local
                // database.
                if (list != null && list.size() > 0) {
                    if (action.equals("daily_alarm_action")) {
                        NotificationHelper.showDailyNotification(context, list.get(0));
                    } else if (action.equals("snooze_alarm_action")) {
                        NotificationHelper.showSnoozeNotification(context, list.get(0));
                    }
                } else {
                    //如果就服务器获取的数据为空，则本地从db直接读取
                    showStoredReport(context, date, action);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                bbase.logD(TAG, "get data failure");

                //如果从服务器获取的结果失败，则本地从db直接读取
                showStoredReport(context, date, action);
            }
        });
    }

    /**
     * Reads the day's rows on a new thread so the database query stays off the main thread, then
     * posts the notification back through MainThreadExecutor. If there is no row, or the action is
     * neither daily nor snooze, nothing is shown. Distance, active time and calories are truncated
     * to int by the casts, and rank is always 1.
     */
    public void showStoredReport(final Context context, final String date, final String action) {
        new Thread(() -> {
            List<StepData> stepDataList = StepDataDao.getStepsByDay(date);
            if (stepDataList != null && stepDataList.size() > 0) {
                StepData stepData = stepDataList.get(0);

                final StepsRecordBean stepsRecordBean = new StepsRecordBean();
                stepsRecordBean.setSteps(stepData.getStep());
                stepsRecordBean.setDateName(stepData.getToday());
                stepsRecordBean.setDistance((int) stepData.getDistance());
                stepsRecordBean.setDuration((int) stepData.getActiveTime());
                stepsRecordBean.setEnergy((int) stepData.getCalories());
                stepsRecordBean.setRank(1);
                stepsRecordBean.setTargetSteps(stepData.getTargetSteps());

                bbase.logD(TAG, "get from db:" + stepData.toString());

                MainThreadExecutor.getInstance().post(() -> {
                    if (action.equals("daily_alarm_action")) {
                        NotificationHelper.showDailyNotification(context, stepsRecordBean);
                    } else if (action.equals("snooze_alarm_action")) {
                        NotificationHelper.showSnoozeNotification(context, stepsRecordBean);
                    }
                });
            }
        }).start();
    }

}
