/*
 * Handles two kinds of queued intent on the IntentService worker thread, one at a time in arrival
 * order. The upload action runs sync when a user is logged in, then always recomputes achievements
 * from the local database and posts DATA_SYNCHRONIZED_FINISH; the other action only recomputes.
 * sync and calculateAchievement share the step and stature tables, the achievement tables and the
 * preferences. LAST_SYNC_TIME marks where the next upload starts, and the AlertKeys values hold
 * the totals and the last level that the next calculation builds on.
 */
package stepcounter.pedometer.steps.steptracker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.litesuits.orm.db.assit.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stepcounter.pedometer.steps.steptracker.common.constants.AlertKeys;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementPeopleBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.TodayAchievementShow;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IUserHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.AchievementParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalHistoryBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.AchievementHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils2;
import stepcounter.pedometer.steps.steptracker.utils.DateHelper;

/**
 * Syncs the signed-in user's days and statures with the server, and works out the step totals and
 * the achievements they reach. Each job runs on the service's worker thread and ends with its
 * MessageEvent.
 */
public class DataSyncService extends IntentService {

    private static final String TAG = "DataSyncService";

    private static final String ACTION_CALCULATE_ACHIEVEMENT = "action_calculate_achievement";

    /** How far back the history is fetched. */
    private static final long HISTORY_MILLIS = 365 * 86400000L;

    public DataSyncService() {
        // The name passed to super becomes the name of the worker thread.
        super(TAG);
    }

    public static void start(Context context) {
        // startService queues the intent, and IntentService runs jobs one after another, so a sync
        // and a calculation never overlap.
        context.startService(new Intent(context, DataSyncService.class).setAction(AppConstants.ACTION_UPLOAD_DATA));
    }

    public static void startCalculateAchievement(Context context) {
        context.startService(new Intent(context, DataSyncService.class).setAction(ACTION_CALCULATE_ACHIEVEMENT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent gives a null action, which matches neither branch.
        String action = intent != null ? intent.getAction() : null;
        if (AppConstants.ACTION_UPLOAD_DATA.equals(action)) {
            if (UserManager.getInstance().isLogin()) {
                try {
                    sync();
                } catch (HttpFailedException e) {
                    bbase.logD(TAG, "sync failed: " + e.getMessage());
                }
            }
            // Runs whether sync succeeded, failed or was skipped, so progress made offline is
            // still credited; the finish event follows it in all three cases.
            calculateAchievement();
            EventBus.getDefault().post(MessageEvent.DATA_SYNCHRONIZED_FINISH);
        } else if (ACTION_CALCULATE_ACHIEVEMENT.equals(action)) {
            calculateAchievement();
        }
    }

    /**
     * Sends the days and statures from the day of the last sync on (all of them the first time),
     * then brings in the last year's days and statures and the server's achievements.
     */
    private void sync() throws HttpFailedException {
        StepsRecordHttpDao stepsDao = HttpApiFactory.getStepsRecordDao();
        IUserHttpDao userDao = HttpApiFactory.getUserHttpDao();
        long now = System.currentTimeMillis();
        String today = StepDataDao.getTodayDate();
        // The start is the day of the last full sync, so that day is sent again. LAST_SYNC_TIME is
        // saved only at the end, so a failure partway through resends from the same day next time.
        String since = StepDataDao.formatDay(PreferenceHelper.getInstance().getLong(AppConstants.LAST_SYNC_TIME, 0L));

        // A null or empty list means there is nothing to send, and the request is skipped.
        List<StepData> days = StepDataDao.getStepsBetweenDays(since, today);
        if (days != null && !days.isEmpty()) {
            stepsDao.uploadSteps(days);
        }
        List<HistoryStatureInfo> statures = new ArrayList<>();
        for (HistoryStatureInfo info : DbHelper.getInstance().queryAll(HistoryStatureInfo.class)) {
            // A string comparison, which needs date_name to use the same sortable day format as
            // formatDay; rows without a date are left out.
            if (info.getDate_name() != null && info.getDate_name().compareTo(since) >= 0) {
                statures.add(info);
            }
        }
        if (!statures.isEmpty()) {
            userDao.uploadStatureRecords(statures);
        }

        // HISTORY_MILLIS stays in long because 365 × 86,400,000 ms is 31,536,000,000, beyond the
        // int range; from is the day one year before now.
        String from = StepDataDao.formatDay(now - HISTORY_MILLIS);
        // The fetched year of days is saved through StepDataDao one record at a time.
        PagesDataHttpResultBean<StepsRecordBean> page = stepsDao.fetchStepsRecordPage(from, today);
        if (page != null && page.getData() != null) {
            for (StepsRecordBean record : page.getData()) {
                StepDataDao.saveStepData(record.getDateName(), record.getSteps(), record.getDuration(),
                        record.getEnergy(), record.getDistance(), record.getTargetSteps());
            }
        }
        TotalHistoryBean history = userDao.fetchStatureHistory(from, today);
        if (history != null && history.records != null) {
            SimpleDateFormat shown = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            for (StatureInfo stature : history.records) {
                // Only days with no local stature row are added, so a local record for a day is
                // kept over the server's.
                if (DbHelper.getInstance().queryWhere(HistoryStatureInfo.class, "date_name", stature.date_name).isEmpty()) {
                    HistoryStatureInfo info = new HistoryStatureInfo();
                    info.setDate_name(stature.date_name);
                    // currentDay holds the same day written as yyyy/MM/dd; Locale.US keeps the
                    // digits ASCII whatever the device language is.
                    info.setCurrentDay(shown.format(new Date(DateHelper.parseCompactDate(stature.date_name))));
                    info.setHeight(stature.height);
                    info.setWeight(stature.weight);
                    info.setTargetWeightInKg(stature.target_weight);
                    DbHelper.getInstance().saveStatureInfo(info);
                }
            }
        }

        TotalAchievementBean achievements = new AchievementHttpDaoImpl().fetchAchievement(new AchievementParam());
        if (achievements != null && achievements.getAchievement() != null) {
            for (TotalAchievementBean.AchievementBean bean : achievements.getAchievement()) {
                // Server achievements missing locally are added with the server's date and user
                // id; those already stored are left as they are.
                if (!hasAchievement(bean.getAchievement_name(), bean.getAchievement_level())) {
                    addAchievement(bean.getAchievement_name(), bean.getAchievement_level(), bean.getDate_name(),
                            bean.getUser_id());
                }
            }
        }
        if (achievements != null && achievements.getTotal_achievement_people() != null) {
            // The table holds how many people reached each level.
            List<STAchievementPeopleBean> people = new ArrayList<>();
            for (TotalAchievementBean.TotalAchievementPeopleBean bean : achievements.getTotal_achievement_people()) {
                if ("level".equals(bean.getAchievement_name())) {
                    STAchievementPeopleBean row = new STAchievementPeopleBean();
                    row.setAchievement_name(bean.getAchievement_name());
                    row.setAchievement_level(bean.getAchievement_level());
                    row.setAchievement_num(bean.getAchievement_num());
                    people.add(row);
                }
            }
            // The old counts are replaced only when at least one level row came back, so an empty
            // list keeps them.
            if (!people.isEmpty()) {
                DbHelper.getInstance().deleteAll(STAchievementPeopleBean.class);
                for (STAchievementPeopleBean row : people) {
                    DbHelper.getInstance().insert(row);
                }
            }
        }
        // Reached only when every call above returned without throwing.
        PreferenceHelper.getInstance().putLong(AppConstants.LAST_SYNC_TIME, now);
    }

    /**
     * Stores the totals up to today and the current run of days at goal, and records each
     * achievement they reach for the first time; the new ones wait in TodayAchievementShow to be
     * shown on the home screen.
     */
    private void calculateAchievement() {
        String today = StepDataDao.getTodayDate();
        int totalSteps = StepDataDao.getTotalStepsUntil(today);
        int maxSteps = StepDataDao.getMaxStepsUntil(today);
        // The distance total is cut to a whole number: 12.9 becomes 12.
        int totalDistance = (int) StepDataDao.getTotalDistanceUntil(today);
        int combo = comboDays(today);
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Defaults to 1 until a calculation has stored a level.
        int lastLevel = prefs.getInt(AlertKeys.LAST_LEVEL_KEY, 1);

        // Level thresholds are checked against total steps with lastLevel as shownUpTo, so only
        // levels above the last stored one are queued for display; the value returned is the
        // threshold reached, not a list index.
        int level = unlock("level", AchievementUtils.getLevelResources(), totalSteps, lastLevel, today);
        if (level > lastLevel) {
            // The level page announces the new level once (LevelUpDialogActivity clears the flag).
            LocalAchievementBean local = AchievementUtils2.loadOrCreateLocalAchievement();
            local.setHasNewLevel(true);
            DbHelper.getInstance().update(local);
        }
        // The other three pass 0 as shownUpTo, so every newly recorded achievement of theirs is
        // queued.
        unlock("steps_per_day", AchievementUtils.getStepsPerDayResList(), maxSteps, 0, today);
        unlock("combo", AchievementUtils.getComboResList(), combo, 0, today);
        unlock("total_distance", AchievementUtils.getTotalDistanceResList(), totalDistance, 0, today);

        prefs.putInt(AlertKeys.TOTAL_STEPS_KEY, totalSteps);
        prefs.putInt(AlertKeys.MAX_STEPS_PER_DAY_KEY, maxSteps);
        prefs.putInt(AlertKeys.TOTAL_DISTANCE_KEY, totalDistance);
        prefs.putInt(AlertKeys.NEAREST_MAX_STEP_PROGRESS_KEY, maxSteps);
        prefs.putInt(AlertKeys.NEAREST_COMBO_PROGRESS_KEY, combo);
        // When no level is reached, unlock returns 0, which is stored as 1 to match the default.
        prefs.putInt(AlertKeys.LAST_LEVEL_KEY, Math.max(level, 1));
        EventBus.getDefault().post(MessageEvent.CALCULATE_ACHIEVEMENT_FINISH);
    }

    /**
     * Records the achievements of the list whose value the progress reaches; those above
     * shownUpTo are also queued to be shown. Returns the highest value reached, 0 if none.
     */
    private static int unlock(String name, List<?> achievements, int progress, int shownUpTo, String today) {
        int reached = 0;
        for (Object item : achievements) {
            // Each element must be an AchievementResBean, or the cast throws.
            AchievementResBean bean = (AchievementResBean) item;
            // The list need not be sorted because reached keeps the maximum: with thresholds 1000,
            // 5000 and 10000 and progress 6000, the first two count and 5000 is returned.
            if (bean.value > progress) {
                continue;
            }
            reached = Math.max(reached, bean.value);
            // An achievement already stored is neither recorded nor queued again, even when it
            // lies above shownUpTo.
            if (!hasAchievement(name, bean.value)) {
                // Achievements reached locally get today's date and user id 0.
                addAchievement(name, bean.value, today, 0);
                if (bean.value > shownUpTo) {
                    TodayAchievementShow show = new TodayAchievementShow();
                    show.setAchievement_name(name);
                    show.setAchievement_level(bean.value);
                    show.setDate_name(today);
                    show.setHas_show(false);
                    DbHelper.getInstance().insert(show);
                }
            }
        }
        return reached;
    }

    /**
     * Matches on both name and level, so each level of an achievement is a row of its own.
     */
    private static boolean hasAchievement(String name, int level) {
        List<STAchievementBean> rows = DbHelper.getInstance().getLiteOrm().query(
                new QueryBuilder<>(STAchievementBean.class)
                        .whereEquals("achievement_name", name)
                        .whereAppendAnd()
                        .whereEquals("achievement_level", level));
        // A null result counts as not found.
        return rows != null && !rows.isEmpty();
    }

    private static void addAchievement(String name, int level, String dateName, long userId) {
        STAchievementBean row = new STAchievementBean();
        row.setAchievement_name(name);
        row.setAchievement_level(level);
        row.setDate_name(dateName);
        row.setUser_id(userId);
        row.setComplete_times(1);
        DbHelper.getInstance().insert(row);
    }

    /** The days at goal in a row up to today, or up to yesterday while today's goal is open. */
    private static int comboDays(String today) {
        Set<String> done = new HashSet<>();
        for (StepData day : StepDataDao.getStepDataUntilToday(false)) {
            // A day counts when it has steps and meets its target; a day with zero steps never
            // counts, even when its target is 0.
            if (day.getStep() > 0 && day.getStep() >= day.getTargetSteps()) {
                done.add(day.getToday());
            }
        }
        // Calendar.getInstance starts at the current moment in the default time zone; the walk
        // back relies on formatDay producing the same strings that getToday holds.
        Calendar day = Calendar.getInstance();
        // If today's goal is not yet met, the count starts from yesterday: goals met yesterday and
        // the day before but not today give 2.
        if (!done.contains(today)) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        int combo = 0;
        while (done.contains(StepDataDao.formatDay(day.getTimeInMillis()))) {
            combo++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return combo;
    }
}
