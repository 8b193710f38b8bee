/*
 * Static data-access helpers over the app's local LiteOrm database, reached through the DbHelper
 * singleton: daily step rows keyed by an eight-digit yyyyMMdd day string, BMI entries, stature
 * history records and achievements. Step writes go through saveStepData, which merges into the row
 * already stored for that day. Reads take one of three routes: DbHelper's query helpers, LiteOrm
 * QueryBuilder queries that cast the day key to an integer for ranges and ordering, or raw SQL
 * aggregates that compare the key as text. The day keys built here use SimpleDateFormat in the
 * device time zone, so callers should pass keys in the same format for lookups to match. History
 * readers sort stature records in memory by parsing their date names, and one of them fills
 * missing days between the first and last record with blank placeholders.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.common.ListConstants.SortOrder;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.TodayAchievementShow;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.DateHelper;

public class StepDataDao {
    /**
     * Log tag; only getStepsBetweenDates uses it.
     */
    private static final String TAG = StepDataDao.class.getSimpleName();

    public StepDataDao() {
    }

    /**
     * Upsert for one day, keyed by the today string. Only the first row found for the day is
     * updated, so duplicates are left as they are.
     */
    public static void saveStepData(String today, int steps, long duration, float calorie, float distance, int target_steps) {
        List list = getStepsByDay(today);
        if (list != null && list.size() > 0) {
            StepData existingData = (StepData) list.get(0);
            // Steps, active time, calories and distance only ever grow: a lower reading never
            // overwrites a higher one. For example, a stored 5000 steps stays 5000 when 4200
            // arrives, but 6100 replaces it.
            if (steps > existingData.getStep())
                existingData.setStep(steps);
            if (duration > existingData.getActiveTime())
                existingData.setActiveTime(duration);
            if (calorie > existingData.getCalories())
                existingData.setCalories(calorie);
            if (distance > existingData.getDistance())
                existingData.setDistance(distance);
            // The target is copied unconditionally, so lowering the goal takes effect even though
            // the counters cannot go down.
            existingData.setTargetSteps(target_steps);
            DbHelper.getInstance().update(existingData);
        } else {
            StepData stepData = new StepData();
            stepData.setToday(today);
            stepData.setStep(steps);
            stepData.setActiveTime(duration);
            stepData.setCalories(calorie);
            stepData.setDistance(distance);
            stepData.setTargetSteps(target_steps);
            DbHelper.getInstance().insert(stepData);
        }
    }

    public static List<StepData> getStepsByDay(String today) {
        return DbHelper.getInstance().queryWhere(StepData.class, "today", today);
    }

    public static String formatDay(long time) {
        Date d = new Date(time);
        // Locale.US keeps the digits ASCII, so keys stay comparable as text and as integers
        // whatever the device language.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return df.format(d);
    }

    public static List<StepData> getStepsBetweenDays(String start, String end) {
        // Passes both bounds straight to DbHelper; the range semantics are whatever queryWhere
        // applies to two values.
        return DbHelper.getInstance().queryWhere(StepData.class, "today", start, end);
    }

    /**
     * 获取今天所有的步数数据
     */
    public static List<StepData> getTodaySteps() {
        return DbHelper.getInstance().queryWhere(StepData.class, "today", getTodayDate());
    }

    /**
     * 统计今天的步数数据
     */
    public static int countToday() {
        return DbHelper.getInstance().countWhere(StepData.class, "today", getTodayDate());
    }

    /**
     * 历史记录
     */
    public static List<StepsRecordBean> getStepsRecords() {
        // Converts every stored day into an upload-style record bean.
        List<StepData> list = DbHelper.getInstance().queryAll(StepData.class);
        List<StepsRecordBean> recordBeanList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (list != null) {
            for (StepData stepData : list) {
                try {
                    StepsRecordBean stepsRecordBean = new StepsRecordBean();
                    // The int casts truncate: 12.9 calories becomes 12, and an active time longer
                    // than int range would wrap.
                    stepsRecordBean.setDistance((int) stepData.getDistance());
                    stepsRecordBean.setEnergy((int) stepData.getCalories());
                    stepsRecordBean.setSteps(stepData.getStep());
                    stepsRecordBean.setDateName(stepData.getToday());
                    stepsRecordBean.setTargetSteps(stepData.getTargetSteps());
                    stepsRecordBean.setDuration((int) stepData.getActiveTime());
                    stepsRecordBean.setRank(1);
                    // Create and update times are both set to local midnight of the row's day, not
                    // the time the row was written.
                    Date date = sdf.parse(stepData.getToday());
                    stepsRecordBean.setCreateTime(date.getTime());
                    stepsRecordBean.setUpdateTime(date.getTime());

                    recordBeanList.add(stepsRecordBean);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return recordBeanList;
    }

    public static String getTodayDate() {
        // Equivalent to formatDay(System.currentTimeMillis()).
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String key = df.format(d);
        return key;
    }

    /**
     * 获取之前的总步数
     */
    public static int getTotalStepsUntil(String today) {
        int result = 0;
        LiteOrm liteOrm = DbHelper.getInstance().getLiteOrm();
        // Compares today as text. That is correct only because every key has the same fixed-width
        // yyyyMMdd layout, where text order equals date order. The bound is inclusive.
        String sql = "select sum(step) from step where today<=?";
        // The reference is held around the raw query and released in finally, so an exception
        // still releases it. Any exception leaves the result at 0.
        liteOrm.acquireReference();
        try {
            Cursor cursor = liteOrm.getWritableDatabase().rawQuery(sql, new String[]{today});
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            liteOrm.releaseReference();
        }
        return result;
    }

    /**
     * 获取之前的最大步数
     */
    public static int getMaxStepsUntil(String today) {
        int result = 0;
        LiteOrm liteOrm = DbHelper.getInstance().getLiteOrm();
        // Same pattern as getTotalStepsUntil, but returns the best single day up to and including
        // the given key.
        String sql = "select max(step) from step where today<=?";
        liteOrm.acquireReference();
        try {
            Cursor cursor = liteOrm.getWritableDatabase().rawQuery(sql, new String[]{today});
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            liteOrm.releaseReference();

        }
        return result;
    }

    /**
     * 获取之前的总距离
     */
    public static float getTotalDistanceUntil(String today) {
        float result = 0.0f;
        LiteOrm liteOrm = DbHelper.getInstance().getLiteOrm();
        // Same pattern again, summing distance and reading it back as a float.
        String sql = "select sum(distance) from step where today<=?";
        liteOrm.acquireReference();
        try {
            Cursor cursor = liteOrm.getWritableDatabase().rawQuery(sql, new String[]{today});
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            liteOrm.releaseReference();

        }
        return result;
    }

    /**
     * 获取最近的一次BMI
     */
    public static SMBMI getLatestBmi() {
        // Loads every BMI row and sorts them in memory. Returns null when the table is empty or
        // the query gives null.
        List<SMBMI> list = DbHelper.getInstance().queryAll(SMBMI.class);
        SMBMI latestBMI = null;
        if (list != null) {
            Collections.sort(list, new Comparator<SMBMI>() {
                @Override
                public int compare(SMBMI o1, SMBMI o2) {
                    // Newest selectTime comes first. On equal times the higher _id wins. For
                    // example, times 100 and 200 put 200 first, and two entries at 200 with ids 3
                    // and 5 put id 5 first.
                    long t1 = o1.getSelectTime();
                    long t2 = o2.getSelectTime();
                    if (t1 == t2) {
                        if (o1.get_id() > o2.get_id()) {
                            return -1;
                        }
                        return 1;
                    } else if (t1 > t2) {
                        return -1;
                    } else {
                        return t1 == t2 ? 0 : 1;
                    }
                }
            });
            latestBMI = list.size() > 0 ? list.get(0) : null;
        }
        return latestBMI;
    }

    public static List<StepData> getStepDataUntilToday(boolean isDesc) {
        QueryBuilder qb = new QueryBuilder(StepData.class);
        if (isDesc) {
            // Without isDesc no order is requested, so rows come back in whatever order the
            // database yields. The cast makes the sort numeric rather than textual.
            qb.orderBy("cast (today as int) desc");
        }
        List<StepData> stepDataList = DbHelper.getInstance().getLiteOrm().query(qb);

        List<StepData> dataList = new ArrayList<>();

        if (stepDataList != null) {
            // 86400000 ms is one day, so the cutoff is the start of tomorrow in local time. Rows
            // dated today or earlier are kept and any future-dated rows are dropped.
            long tomorrow = DateHelper.startOfDay(System.currentTimeMillis()) + 86400000L;
            for (StepData step : stepDataList) {
                if (step.getDateMills() < tomorrow) {
                    dataList.add(step);
                }
            }
        }

        return dataList;
    }

    public static List<StepData> getStepsBetweenDates(long from, long to, @SortOrder String sortOrder) {
        // Both instants are turned into day keys by DateHelper, and the range is inclusive on both
        // ends.
        long start = DateHelper.getDateKey(from);
        long end = DateHelper.getDateKey(to);

        bbase.logWithTag(TAG, "loadStepsDataBetweenDay: " + start + " to " + end);

        QueryBuilder qb = new QueryBuilder(StepData.class);

        qb.where("cast (today as int) >= ?", start)
                .whereAnd("cast (today as int) <= ?", end);

        // An empty sortOrder means no ordering. Any other value is appended to the column
        // expression verbatim, for example "desc" gives "cast (today as int) desc".
        if (!TextUtils.equals(sortOrder, ""))
            qb.orderBy("cast (today as int) " + sortOrder);

        return DbHelper.getInstance().getLiteOrm().query(qb);
    }

    /**
     * 通过天获取BMI
     */
    public static SMBMI getBmiByDay(String key) {
        // Matches the mCurrentDay column exactly. Returns the first match, or null when there is
        // none.
        List<SMBMI> list = DbHelper.getInstance().queryWhere(SMBMI.class, "mCurrentDay", key);
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * 根据日期获取单日的历史记录
     */
    public static HistoryStatureInfo getHistoryByDay(String todayKey) {
        HistoryStatureInfo historyStatureInfo = null;
        // Linear scan over all records. Because the loop does not stop at a match, the last record
        // with this currentDay is returned when several share it.
        List<HistoryStatureInfo> historyStatureInfos = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        if (historyStatureInfos != null) {
            for (HistoryStatureInfo info : historyStatureInfos) {
                if (info.getCurrentDay().equals(todayKey)) {
                    historyStatureInfo = info;
                }
            }
        }
        return historyStatureInfo;
    }

    /**
     * The latest saved stature record, or null when none was saved.
     */
    public static HistoryStatureInfo getLastStature() {
        // Delegates to getEarliestHistory, whose sort puts the newest date_name first.
        return getEarliestHistory();
    }

    /**
     * 获取历史记录中日期最近的一条
     */
    public static HistoryStatureInfo getEarliestHistory() {
        // The comparator returns -1 when o1's date is later, so the list is sorted newest first
        // and index 0 is the most recent date_name.
        Comparator<HistoryStatureInfo> comparator = new Comparator<HistoryStatureInfo>() {
            @Override
            public int compare(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                return compareByDateName(o1, o2);
            }

            public int compareByDateName(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                int result = 0;
                // This parser uses the default locale, unlike the Locale.US formats above.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date d1;
                Date d2;
                try {
                    d1 = sdf.parse(o1.getDate_name());
                    d2 = sdf.parse(o2.getDate_name());
                    long t2 = d2.getTime();
                    long t1 = d1.getTime();
                    if (t2 < t1) {
                        return -1;
                    }
                    return t2 == t1 ? 0 : 1;
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return result;
            }
        };
        HistoryStatureInfo weightChangeRecord = null;
        List<HistoryStatureInfo> list = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        if (list != null) {
            Collections.sort(list, comparator);
            weightChangeRecord = list.size() > 0 ? list.get(0) : null;
        }
        return weightChangeRecord;
    }

    /**
     * 获取从历史记录里第一条到最后一条之间，没有记录的日期，填充上空记录
     */
    public static ArrayList<HistoryStatureInfo> getFilledHistoryList() {
        // Set by the inner search: true when a stored record matches the current day.
        boolean flag;
        ArrayList<HistoryStatureInfo> resultList = new ArrayList<>();
        // sdf reads and writes date_name keys; dateFormat produces the slash-separated currentDay
        // shown for placeholder days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        List<HistoryStatureInfo> list = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        Comparator<HistoryStatureInfo> comparator = new Comparator<HistoryStatureInfo>() {
            @Override
            public int compare(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                return compareByDateName(o1, o2);
            }

            // Ascending by parsed date_name, the reverse of getEarliestHistory's comparator. A
            // parse failure compares as equal.
            public int compareByDateName(HistoryStatureInfo o1, HistoryStatureInfo o2) {
                int result = 0;
                Date d1;
                Date d2;
                try {
                    d1 = sdf.parse(o1.getDate_name());
                    d2 = sdf.parse(o2.getDate_name());
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                    return result;
                }
                long t1 = d1.getTime();
                long t2 = d2.getTime();
                if (t1 < t2) {
                    return -1;
                }
                return t1 == t2 ? 0 : 1;
            }
        };
        if (list != null) {
            Collections.sort(list, comparator);
            int size = list.size();
            // Only the first and last records after the ascending sort set the span to fill. The
            // walk then covers every calendar day in between, inclusive.
            if (size > 0) {
                long start;
                long end;
                String startDateName = list.get(0).getDate_name();
                String endDateName = list.get(size - 1).getDate_name();
                start = end = 0;
                try {
                    start = sdf.parse(startDateName).getTime();
                    end = sdf.parse(endDateName).getTime();
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                long t = start;

                while (true) {
                    if (t > end) {
                        break;
                    }
                    // Linear search for this day, so the cost grows with days multiplied by
                    // records. When several records share a day, only the first in sorted order is
                    // used.
                    Iterator iterator = list.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            flag = false;
                            break;
                        }
                        HistoryStatureInfo info = (HistoryStatureInfo) iterator.next();
                        // The match compares date_name text, so stored keys must use the same
                        // yyyyMMdd layout that sdf produces.
                        if (info.getDate_name().equals(sdf.format(new Date(t)))) {
                            resultList.add(info);
                            flag = true;
                            break;
                        }
                    }

                    // Placeholder for a day with no record, carrying both date forms and a BMI of
                    // 0. For example, records for day D and day D+3 give D, blank, blank, D+3.
                    if (!flag) {
                        HistoryStatureInfo statureInfo = new HistoryStatureInfo();
                        statureInfo.setCurrentDay(dateFormat.format(new Date(t)));
                        statureInfo.setDate_name(sdf.format(new Date(t)));
                        statureInfo.setBmi(0);
                        resultList.add(statureInfo);
                    }
                    // Advance by one calendar day, so the step stays on local midnight across a
                    // DST change.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(t);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    t = calendar.getTimeInMillis();
                }
            }
            // Re-sorting keeps the result ascending. Placeholders parse cleanly because they were
            // formatted by sdf.
            Collections.sort(resultList, comparator);
        }
        return resultList;
    }

    /**
     * 获成就
     */
    public static List<TodayAchievementShow> getAchievements(String name, int level) {
        // Stays null when the query throws, so callers must handle null as well as an empty
        // result.
        List<TodayAchievementShow> achievements = null;
        try {
            QueryBuilder<TodayAchievementShow> query = new QueryBuilder<>(TodayAchievementShow.class);
            // Both conditions must hold: the name and the level are joined with AND.
            achievements = DbHelper.getInstance().getLiteOrm()
                    .query(query
                            .whereEquals("achievement_name", name)
                            .whereAppendAnd()
                            .whereEquals("achievement_level", level)
                    );
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return achievements;
    }

    public static List<TodayAchievementShow> getAllAchievements() {
        List<TodayAchievementShow> list = DbHelper.getInstance().queryAll(TodayAchievementShow.class);
        return list;
    }

    /**
     * 获取昨天的日期
     */
    public static String getYesterdayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date d = new Date();
        long time = d.getTime();
        // Steps back a fixed 24 hours (86,400,000 ms, which fits in int) from now, rather than one
        // calendar day as getFilledHistoryList does.
        return sdf.format(new Date(time - 24 * 60 * 60 * 1000));
    }

    /**
     * 获取最近的一次BMI，没有则返回默认值
     *
     * @return {@link SMBMI}
     */
    public static SMBMI getLatestBmiOrDefault() {
        SMBMI smbmi = getLatestBmi();
        // Never returns null: an empty BMI table yields SMBMI.createDefault().
        return null == smbmi ? SMBMI.createDefault() : smbmi;
    }
}
