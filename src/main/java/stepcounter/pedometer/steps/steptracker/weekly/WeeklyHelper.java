/*
 * Computes the calendar boundaries and data summaries behind a weekly step report, and decides
 * when to push it as a notification. Date helpers derive last week's Sunday-to-Saturday range, the
 * week before it, and Monday-based boundaries. fillWeeklyRecords pads stored step records onto a
 * two-week grid of yyyyMMdd keys, which the summing, rate, bar, rank and food methods then read.
 * maybeShowWeeklyReport checks a preference, the day, earlier pushes and the WeekReportPushTime
 * windows, then builds a TwoWeekData from loadRecentWeeks and turns it into notification text.
 * Shown state lives in PreferenceHelper under WEEKLY_SHOWN_KEY, and push times live in
 * WeeklyPushState.
 */
package stepcounter.pedometer.steps.steptracker.weekly;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.AppPreferences;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.clockin.UserClockInCache;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;
import stepcounter.pedometer.steps.steptracker.notification.NotificationHelper;
import stepcounter.pedometer.steps.steptracker.reform.abtest.AbTest;
import stepcounter.pedometer.steps.steptracker.reform.utils.AppInfoUtils;
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider;
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.DateHelper;
import stepcounter.pedometer.steps.steptracker.weekly.summary.BarItem;
import stepcounter.pedometer.steps.steptracker.weekly.summary.FoodInfo;
import stepcounter.pedometer.steps.steptracker.weekly.summary.ReportMessage;
import stepcounter.pedometer.steps.steptracker.weekly.summary.TwoWeekData;
import stepcounter.pedometer.steps.steptracker.weekly.summary.WeekSummary;

/**
 * Holds only static members; each call reads the current clock, so results shift as the day of the
 * week changes.
 */
public class WeeklyHelper {

    /**
     * Formats the eight-digit year-month-day keys used to mark a report week as shown; the fixed
     * locale keeps the key text from varying with device language.
     */
    static SimpleDateFormat DATE_KEY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Preference key holding the last-week-end key of the most recent report marked as shown.
     */
    public static final String WEEKLY_SHOWN_KEY = "is_show_weekly";

    /**
     * True until markWeeklyShown stores the current last-week-end key; that key only changes on
     * Sunday, so the report becomes due again once per Sunday-to-Saturday week. An empty stored
     * value never equals a formatted key, so the first check returns true.
     */
    public static boolean shouldShowWeekly() {
        String lastWeekEndKey = getLastWeekEndKey();
        String weeklyShownKey = PreferenceHelper.getInstance().getString(WEEKLY_SHOWN_KEY,"");
        return !lastWeekEndKey.equals(weeklyShownKey);
    }

    /**
     * Must use the same getLastWeekEndKey computation as shouldShowWeekly so the two keys compare
     * equal until the week rolls over.
     */
    public static void markWeeklyShown() {
        String lastWeekEndKey = getLastWeekEndKey();
        PreferenceHelper.getInstance().putString(WEEKLY_SHOWN_KEY,lastWeekEndKey);
    }

    public static String getLastWeekEndKey() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the offset below simplifies to
        // minus dayOfWeek.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Example: on a Wednesday (4) it steps back four days to Saturday, on a Sunday (1) back
        // one day, and on a Saturday (7) back seven days, so today is never the result.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 6 - (dayOfWeek - 1) - 7);       // now calendar is last week saturday.
        return DATE_KEY_FORMAT.format(last.getTime());
    }

    /**
     * Returns next Monday at the current time of day, treating Sunday as the last day of a
     * Monday-based week.
     */
    public static Date getNextWeekStart(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Sunday has DAY_OF_WEEK 1, so without stepping back to Saturday the Monday offset below
        // would be +1 and the result would land a week too late.
        if ( Calendar.SUNDAY == calendar.get( Calendar.DAY_OF_WEEK ) ) {
            calendar.add( Calendar.DATE, -1 );
        }
        calendar.setFirstDayOfWeek( Calendar.MONDAY );
        int dayWeek = calendar.get( Calendar.DAY_OF_WEEK );
        // Moves to the Monday (value 2) of this Monday-based week, e.g. from Thursday (5) by -3
        // days; the +7 below then gives the following Monday.
        calendar.add( Calendar.DATE, calendar.getFirstDayOfWeek() - dayWeek );
        calendar.add(Calendar.DAY_OF_MONTH,7);
        return calendar.getTime();
    }

    /**
     * Picks an instant at hour:00:00 for a weekly event: this week's weekDay (a DAY_OF_WEEK
     * constant) when today qualifies and the hour is not yet reached, otherwise next Monday at
     * that hour. The calendar is changed in place by whichever helper receives it.
     */
    public static Date getWeekBoundaryDate(int weekDay, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        // Today qualifies when it is weekDay itself or an earlier day of a Monday-based week;
        // Sunday only qualifies as itself. Example: weekDay FRIDAY (6), hour 20, on Wednesday at
        // 10:00 gives this Friday 20:00, while on Wednesday at 21:00 the hour test fails and next
        // Monday 20:00 is returned.
        if (day == weekDay || (day <= weekDay && day != Calendar.SUNDAY)) {
            return h < hour
                    ? computeWeekDateAtTime(calendar, day, weekDay, hour)
                    : computeWeekStartDate(calendar, day, hour);
        } else {
            return computeWeekStartDate(calendar, day, hour);
        }
    }

    /**
     * Moves the calendar to day within the Monday-based week containing it and sets the clock to
     * hour:00:00; milliseconds are kept from the input. A null calendar returns the current time.
     */
    private static Date computeWeekDateAtTime(Calendar calendar, int dayOfWeek, int day, int hour) {
        if (null == calendar) {
            return new Date();
        } else {
            // On a Sunday, stepping back into Saturday keeps the offset below inside the week that
            // Sunday ends, instead of moving one week ahead; a Sunday target needs no shift.
            if (Calendar.SUNDAY == dayOfWeek && Calendar.SUNDAY != day) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.add(Calendar.DATE, day - calendar.get(Calendar.DAY_OF_WEEK));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            return calendar.getTime();
        }
    }

    /**
     * Uses the same Monday arithmetic as getNextWeekStart but sets the clock to hour:00:00;
     * returns null for a null calendar.
     */
    private static Date computeWeekStartDate(Calendar calendar, int dayOfWeek, int hour) {
        if (null == calendar) {
            return null;
        } else {
            if (Calendar.SUNDAY == dayOfWeek) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayWeek);
            calendar.add(Calendar.DAY_OF_MONTH,7);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            return calendar.getTime();
        }
    }

    /**
     * Returns the Sunday-to-Saturday range one week before getLastWeekRange; both ends keep the
     * current time of day.
     */
    public static Date[] getWeekBeforeLastRange() {
        Date[] range = getLastWeekRange();
        Calendar start = Calendar.getInstance();
        start.setTime(range[0]);
        Calendar end = Calendar.getInstance();
        end.setTime(range[0]);
        // range[0] is always a Sunday, so dayOfWeek is 0 here and the offsets reduce to -7 and -1
        // days from it. Example: on a Wednesday last week starts 10 days back, so this range runs
        // from 17 to 11 days back.
        int dayOfWeek = start.get(Calendar.DAY_OF_WEEK) - 1;
        start.add(Calendar.DAY_OF_MONTH, 0 - dayOfWeek - 7);
        end.add(Calendar.DAY_OF_MONTH, 6 - dayOfWeek - 7);
        return new Date[]{start.getTime(), end.getTime()};
    }

    /**
     * Returns last week as a Sunday-to-Saturday pair, not Monday-based like the helpers above;
     * both Dates carry the current time of day.
     */
    public static Date[] getLastWeekRange() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Zero-based day index (Sunday = 0). Example on Wednesday (3): start moves back 10 days to
        // the previous Sunday, and end moves back 4 days to the Saturday just gone.
        int dayOfWeek = start.get(Calendar.DAY_OF_WEEK) - 1;
        start.add(Calendar.DAY_OF_MONTH, 0 - dayOfWeek - 7);
        end.add(Calendar.DAY_OF_MONTH, 6 - dayOfWeek - 7);
        return new Date[]{start.getTime(), end.getTime()};
    }

    /**
     * Lists yyyyMMdd keys from start's day onward, one per calendar day, always including start's
     * key even when end is not after start.
     */
    public static List<String> getDateKeysBetween(Date start, Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<String> dateList = new ArrayList<>();
        dateList.add(sdf.format(start));
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);
        // The loop steps while end is still after the cursor, so when end's clock time is later
        // than start's, the final key is the day after end's day; callers that need a fixed count
        // must check the size.
        while (end.after(cal.getTime())) {
            cal.add(Calendar.DATE, 1);
            dateList.add(sdf.format(cal.getTime()));
        }
        return dateList;
    }

    /**
     * Reads the stored plan step goal, falling back to AppConstants.STEP_GOAL_DEFAULT when none is
     * saved.
     */
    public static int getDefaultPlanSteps() {
        return PreferenceHelper.getInstance().getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT);
    }

    /**
     * Lays stored records over a grid with one placeholder per day, from the Sunday two weeks back
     * through last Saturday, oldest first, so every day is present even without data. Placeholders
     * carry only the date key and the default plan target from UserSettings.
     */
    public static List<StepsRecordBean> fillWeeklyRecords(List<StepsRecordBean> list) {
        List<StepsRecordBean> weeklyRecords = new ArrayList<>();
        Date[] range = WeeklyHelper.getLastWeekRange();

        Date[] weekBeforeLastRange = WeeklyHelper.getWeekBeforeLastRange();
        List<String> keys = null;
        if (range != null && range.length >= 2 && weekBeforeLastRange != null && weekBeforeLastRange.length >= 2) {
            keys = getDateKeysBetween(weekBeforeLastRange[0], range[1]);
        }

        // The grid is built only when at least 14 keys exist, and the count can be 15 when
        // getDateKeysBetween adds a trailing day. With fewer keys the result is empty and every
        // input record is dropped.
        if (keys != null && keys.size() >= 14) {
            int count = keys.size();
            for (int i = 0; i < count; i++) {
                StepsRecordBean bean = new StepsRecordBean();
                bean.setDateName(keys.get(i));
                bean.setTargetSteps(UserSettings.getInstance().getDefaultPlanStep());
                weeklyRecords.add(bean);
            }
        }

        // Each input record replaces the first slot whose date key matches; null records and
        // records dated outside the grid are discarded. A later record with the same date
        // overwrites an earlier one, because the slot then holds a bean with that same date.
        int len = weeklyRecords.size();
        if (list != null && list.size() > 0) {
            int s = list.size();
            for (int i = 0; i < s; i++) {
                StepsRecordBean stepsRecordBean = list.get(i);
                for (int j = 0; j < len; j++) {
                    if (stepsRecordBean != null && weeklyRecords.get(j).getDateName().equals(stepsRecordBean.getDateName())) {
                        weeklyRecords.set(j, stepsRecordBean);
                        break;
                    }
                }
            }
        }

        return weeklyRecords;
    }

    /**
     * Totals steps over non-null records; null or empty input gives 0.
     */
    public static int sumSteps(List<StepsRecordBean> records) {
        int total = 0;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    total += bean.getSteps();
                }
            }
        }
        return total;
    }

    /**
     * Totals the per-day targets; for padded days this is the default plan target.
     */
    public static int sumTargetSteps(List<StepsRecordBean> records) {
        int total = 0;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    total += bean.getTargetSteps();
                }
            }
        }
        return total;
    }

    /**
     * Ratio of total steps to total targets, e.g. 42,000 over 70,000 gives 0.6. If the targets sum
     * to 0, float division yields NaN for zero steps or Infinity otherwise, and no exception is
     * thrown.
     */
    public static float getCompletionRate(List<StepsRecordBean> records) {
        int total1 = 0;
        int total2 = 0;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    total1 += bean.getSteps();
                    total2 += bean.getTargetSteps();
                }
            }
        }
        return total1 / (total2 * 1f);
    }

    /**
     * Counts days whose steps meet or exceed the target; a zero target counts as reached.
     */
    public static int countTargetReached(List<StepsRecordBean> records) {
        int total = 0;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    if (bean.getSteps() >= bean.getTargetSteps()) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Makes one bar per non-null record, so null records shorten the list and shift later bars.
     */
    public static List<BarItem> buildBarItems(List<StepsRecordBean> records) {
        List<BarItem> barItems = new ArrayList<>();
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    // Percent of target, truncated: 7,500 of 10,000 gives 75, and a zero target
                    // gives 0.
                    int rate = bean.getTargetSteps() != 0 ? (int) (bean.getSteps() * 100 / (bean.getTargetSteps() * 1f)) : 0;
                    float steps = bean.getSteps() / 1000f;
                    // Any nonzero count under 100 steps is raised to 0.1 so the label reads 0.1k
                    // instead of 0.0k; zero steps stay 0.0k.
                    if (steps < 0.1f && bean.getSteps() > 0) {
                        steps = 0.1f;
                    }
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma; 7,500 steps gives 7.5k.
                    barItems.add(new BarItem(
                            rate, String.format("%.1f", steps) + "k"
                    ));
                }
            }
        }
        return barItems;
    }

    /**
     * Returns null, not an empty array, for null or empty input; null records leave 0 at their
     * index so positions stay aligned with the list.
     */
    public static int[] getStepsArray(List<StepsRecordBean> records) {
        int[] steps = null;
        if (records != null && records.size() > 0) {
            int size = records.size();
            steps = new int[records.size()];
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    steps[i] = bean.getSteps();
                }
            }
        }
        return steps;
    }

    /**
     * Same shape as getStepsArray, but reads energy.
     */
    public static int[] getEnergyArray(List<StepsRecordBean> records) {
        int[] energies = null;
        if (records != null && records.size() > 0) {
            int size = records.size();
            energies = new int[records.size()];
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    energies[i] = bean.getEnergy();
                }
            }
        }
        return energies;
    }

    /**
     * Total energy of the non-null records; getFoodComparison builds on this.
     */
    public static int sumEnergy(List<StepsRecordBean> records) {
        int total = 0;
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    total += bean.getEnergy();
                }
            }
        }
        return total;
    }

    /**
     * Finds the smallest positive rank, treating 0 as unranked. While the running value is 0, the
     * next record's rank is taken as it is; after that, only a smaller positive rank replaces it.
     * Example: ranks 0, 5, 3, 0 go 0 to 5 to 3 and return 3; all zeros return 0.
     */
    public static int getMinRank(List<StepsRecordBean> records) {
        int rank = 0;
        if (records != null && records.size() > 0) {
            StepsRecordBean bean = records.get(0);
            rank = bean != null ? bean.getRank() : 0;
            int size = records.size();
            for (int i = 1; i < size; i++) {
                StepsRecordBean temp = records.get(i);
                if (rank == 0 || (temp != null && temp.getRank() < rank && temp.getRank() > 0)) {
                    rank = temp.getRank();
                }
            }
        }
        return rank;
    }

    /**
     * Rank per record at the same index; null for null or empty input, and 0 for null records.
     */
    public static int[] getRankArray(List<StepsRecordBean> records) {
        int[] steps = null;
        if (records != null && records.size() > 0) {
            int size = records.size();
            steps = new int[records.size()];
            for (int i = 0; i < size; i++) {
                StepsRecordBean bean = records.get(i);
                if (bean != null) {
                    steps[i] = bean.getRank();
                }
            }
        }
        return steps;
    }

    /**
     * Subtracting DAY_OF_WEEK days lands on the most recent Saturday before today, at the current
     * time of day; start is six days earlier, on Sunday, so the span is last Sunday-to-Saturday
     * week.
     */
    public static List<AchievementResBean> getLastWeekAchievements() {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_YEAR, -last.get(Calendar.DAY_OF_WEEK));
        long end = last.getTimeInMillis();
        long start = end - 6 * DateUtils.DAY_IN_MILLIS;
        return getAchievementsInRange(start, end, false);
    }

    /**
     * Zero bounds make hasRange false, so every stored achievement counts, plus the clock-in
     * achievements.
     */
    public static List<AchievementResBean> getAllAchievements() {
        return getAchievementsInRange(0, 0, true);
    }

    /**
     * Matches stored achievement rows against the step, distance and streak catalog, optionally
     * keeping only rows whose date_name falls in the inclusive range of DateHelper.toDateKey of
     * start and end. Each row adds at most one entry, the first with equal type and value; rows
     * without a match add nothing, and repeated rows add repeated entries.
     */
    private static List<AchievementResBean> getAchievementsInRange(long start, long end, boolean ignoreTimeRange) {
        // Date filtering turns on when either bound is nonzero, independent of ignoreTimeRange.
        boolean hasRange = start != 0 || end != 0;
        long startKey = DateHelper.toDateKey(start);
        long endKey = DateHelper.toDateKey(end);
        List<AchievementResBean> achievementResBeans = new ArrayList<>();
        achievementResBeans.addAll(AchievementUtils.getStepAchievements());
        achievementResBeans.addAll(AchievementUtils.getDistanceAchievements());
        achievementResBeans.addAll(AchievementUtils.getStreakAchievements());

        List<AchievementResBean> beans = new ArrayList<>();
        List<STAchievementBean> unions = DbHelper.getInstance().query(STAchievementBean.class);
        if (unions != null) {
            int len = achievementResBeans.size();
            for (STAchievementBean day : unions) {
                if (hasRange) {
                    long dayKey = 0;
                    // date_name is parsed as a number; a row that fails to parse, or a null row,
                    // lands in the catch and is skipped.
                    try {
                        dayKey = Long.parseLong(day.getDate_name());
                        if (!(dayKey >= startKey && dayKey <= endKey)) {
                            continue;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        continue;
                    }
                }
                for (int idx = 0; idx < len; idx++) {
                    AchievementResBean bean = achievementResBeans.get(idx);
                    if (bean != null && day != null &&
                            bean.type.equals(day.getAchievement_name()) &&
                            bean.value == day.getAchievement_level()) {
                        beans.add(bean);
                        break;
                    }
                }
            }
        }
        // When set, appends the whole list from AchievementUtils.getClockInAchievements whenever
        // the clock-in cache holds at least one entry.
        if (ignoreTimeRange) {
            List<TotalAchievementBean.AchievementBean> clockInBeans = UserClockInCache.Companion.getAchievementList();
            if (clockInBeans != null && clockInBeans.size() > 0) {
                beans.addAll(AchievementUtils.getClockInAchievements());
            }
        }
        return beans;
    }

    /**
     * Matches every stored row against the total-achievement catalog with no date filter, and
     * returns the highest-value match, or null when nothing matches.
     */
    public static AchievementResBean getTopAchievement() {
        List<AchievementResBean> achievementResBeans = new ArrayList<>();
        achievementResBeans.addAll(AchievementUtils.getTotalAchievements());

        List<AchievementResBean> beans = new ArrayList<>();
        List<STAchievementBean> unions = DbHelper.getInstance().query(STAchievementBean.class);
        if (unions != null) {
            int len = achievementResBeans.size();
            for (STAchievementBean day : unions) {
                for (int idx = 0; idx < len; idx++) {
                    AchievementResBean bean = achievementResBeans.get(idx);
                    if (bean != null && day != null &&
                            bean.type.equals(day.getAchievement_name()) &&
                            bean.value == day.getAchievement_level()) {
                        beans.add(bean);
                        break;
                    }
                }
            }
        }
        if (beans.size() > 0) {
            // Sorts by value, descending; Collections.sort is stable, so among equal values the
            // first matched row's entry is returned.
            Collections.sort(beans, (bean1, bean2) -> bean2.value - bean1.value);
        }
        return beans.size() > 0 ? beans.get(0) : null;
    }

    /**
     * Returns percentile value according to steps number
     */
    public static int getPercentileFromSteps(int steps) {
        int py = 0;
        // Piecewise linear map to 0-100: the bands 0-2000, 2001-6000, 6001-10000, 10001-15000,
        // 15001-28000 and 28001-35000 each span 15 points, above 35000 up to 700000 spans the last
        // 10, and results are truncated. Example: 8,000 gives 30 + 1999 × 15 / 3999 ≈ 37.5, so 37.
        if (steps >= 0 && steps <= 2000) {
            float ax = (float) steps;
            py = (int) (ax * 15 / 2000.0f);
        } else if (steps >= 2001 && steps <= 6000) {
            float bx = (float) (steps - 2001);
            py = (int) (15.0f + bx * 15.0f / 3999.0f);
        } else if (steps >= 6001 && steps <= 10000) {
            float cx = (float) (steps - 6001);
            py = (int) (30.0f + cx * 15.0f / 3999.0f);
        } else if (steps >= 10001 && steps <= 15000) {
            float dx = (float) (steps - 10001);
            py = (int) (45.0f + dx * 15.0f / 4999.0f);
        } else if (steps >= 15001 && steps <= 28000) {
            float ex = (float) (steps - 15001);
            py = (int) (60.0f + ex * 15.0f / 12999.0f);
        } else if (steps >= 28001 && steps <= 35000) {
            float fx = (float) (steps - 28001);
            py = (int) (75.0f + fx * 15.0f / 6999.0f);
        } else if (steps > 35000 && steps <= 700000) {
            float gx = (float) (steps - 35000);
            py = (int) (90.0f + 10.0f * gx / 665000.0f);
        } else {
            // Counts above 700,000 and negative counts both fall here and map to 100.
            py = 100;
        }
        return py;
    }


    /**
     * Expresses total energy as a count of one food item: the tier picks the item and its per-item
     * calorie divisor, and the count is rounded up. Example: 2,600 falls in the 1001-4000 tier,
     * 2600 / 328 ≈ 7.9, so 8 Chips. Zero energy gives 0 Beer.
     */
    public static FoodInfo getFoodComparison(List<StepsRecordBean> records) {
        int foodCalories = sumEnergy(records);
        FoodInfo foodInfo = new FoodInfo();
        int foodQuantity;
        int iconRes;
        String foodName;
        if (foodCalories < 100) {
            foodQuantity = (int) Math.ceil(foodCalories / 64f);
            iconRes = R.drawable.ic_beer;
            foodName = "Beer";
        } else if (foodCalories >= 100 && foodCalories <= 500) {
            foodQuantity = (int) Math.ceil(foodCalories / 120f);
            iconRes = R.drawable.ic_ice_cream;
            foodName = "Ice cream";
        } else if (foodCalories > 500 && foodCalories <= 1000) {
            foodQuantity = (int) Math.ceil(foodCalories / 153f);
            iconRes = R.drawable.ic_coca;
            foodName = "Coca";
        } else if (foodCalories > 1000 && foodCalories <= 4000) {
            foodQuantity = (int) Math.ceil(foodCalories / 328f);
            iconRes = R.drawable.ic_chips;
            foodName = "Chips";
        } else if (foodCalories > 4000 && foodCalories <= 10000) {
            foodQuantity = (int) Math.ceil(foodCalories / 500f);
            iconRes = R.drawable.ic_hamburger;
            foodName = "Hamburger";
        } else if (foodCalories > 10000 && foodCalories <= 15000) {
            foodQuantity = (int) Math.ceil(foodCalories / 540f);
            iconRes = R.drawable.ic_sandwish;
            foodName = "Sandwish";
        } else {
            foodQuantity = (int) Math.ceil(foodCalories / 1000f);
            iconRes = R.drawable.ic_pizza;
            foodName = "Pizza";
        }
        foodInfo.calories = foodCalories;
        foodInfo.quantity = foodQuantity;
        foodInfo.iconRes = iconRes;
        foodInfo.name = foodName;
        return foodInfo;
    }

    /**
     * True when DateHelper.daysBetween reports more than two days between first launch and now, in
     * either direction, since the absolute value is taken.
     */
    public static boolean isInactiveOverTwoDays() {
        long now = System.currentTimeMillis();
        int days = Math.abs(DateHelper.daysBetween(UserSettings.getInstance().getFirstLaunchTime(), now));
        return days > 2;
    }

    public static boolean shouldPushWeeklyToday() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK 1 is Sunday, so pushes are only considered on Sundays.
        return calendar.get(Calendar.DAY_OF_WEEK) == 1 && isInactiveOverTwoDays();
    }

    /**
     * Wraps the weekly lists from loadRecentWeeks: index 1 becomes the current week and index 2
     * the previous one. Missing entries leave that field at whatever TwoWeekData starts with;
     * buildReportMessage checks the current week for null.
     */
    public static TwoWeekData buildWeekComparison() {
        TwoWeekData data = new TwoWeekData();
        List<List<StepData>> twoWeekList = loadRecentWeeks();
        if (twoWeekList != null && !twoWeekList.isEmpty()) {
            if (twoWeekList.size() > 1)
                data.setCurrentWeek(new WeekSummary(twoWeekList.get(1)));
            if (twoWeekList.size() > 2)
                data.setPreviousWeek(new WeekSummary(twoWeekList.get(2)));
        }
        return data;
    }

    /**
     * Loads 14 days of steps ending on the most recent Saturday before today and splits them into
     * weeks with HealthDataProvider.
     */
    private static List<List<StepData>> loadRecentWeeks() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DAY_OF_YEAR, -calendar.get(Calendar.DAY_OF_WEEK));        // go back to last saturday
        long end = calendar.getTimeInMillis();
        long start = end - 13 * DateUtils.DAY_IN_MILLIS;    // two full weeks ending on that saturday
        // Rows arrive newest first, so the last element is the oldest.
        List<StepData> list = StepDataDao.getStepsBetweenDates(start, end, "desc");
        // If nothing is stored, or the oldest row is not on the start day, an empty record dated
        // start is appended at the oldest end, anchoring the week grouping at that Sunday.
        if (list.isEmpty() || DateHelper.isDifferentDay(list.get(list.size() - 1).getDateMills(), start)) {
            list.add(StepData.emptyStepData(start));
        }
        HealthDataProvider dataProvider = new HealthDataProvider();
        return dataProvider.calculatePeriodData(TimePeriod.WEEK, list);
    }

    /**
     * Picks the title and description strings by change rate, testing from the highest band down:
     * 0.45 falls to the over_30 increase pair, -0.2 to the first decrease pair, and anything below
     * -0.6 to the last pair.
     */
    public static ReportMessage buildWeeklyMessage(Context context, float rate) {
        int titleId, descId;
        if (rate >= 0.61) {
            titleId = R.string.weekly_increase_title_over_60;
            descId = R.string.weekly_increase_desc_over_60;
        } else if (rate >= 0.31) {
            titleId = R.string.weekly_increase_title_over_30;
            descId = R.string.weekly_increase_desc_over_30;
        } else if (rate >= 0.0f) {
            titleId = R.string.weekly_increase_title_over_0;
            descId = R.string.weekly_increase_desc_over_0;
        } else if (rate >= -0.3) {
            titleId = R.string.weekly_decrease_title_over_0;
            descId = R.string.weekly_decrease_desc_over_0;
        } else if (rate >= -0.6) {
            titleId = R.string.weekly_decrease_title_over_30;
            descId = R.string.weekly_decrease_desc_over_30;
        } else {
            titleId = R.string.weekly_decrease_title_over_60;
            descId = R.string.weekly_decrease_desc_over_60;
        }

        ReportMessage message = new ReportMessage();
        message.setTitle(context.getString(titleId));
        message.setDesc(context.getString(descId));
        return message;
    }

    /**
     * Scheduled entry point: keeps every gate and uses the A/B test style.
     */
    public static void pushWeeklyReport() {
        maybeShowWeeklyReport(false, 0);
    }

    /**
     * Shows the weekly notification when the user setting allows it and either forceShow is set or
     * every gate passes; forceShow skips every gate except the setting. strategy 0 follows AbTest,
     * a positive value forces the change-rate text, and a negative value forces the percentile
     * text.
     */
    public static void maybeShowWeeklyReport(final boolean forceShow, final int strategy) {
        bbase.log("checkPushWeeklyReport");
        if (!AppPreferences.getInstance().getBoolean("notifications_weekly_report", true)) {
            return;
        }

        // Captured once so the window test and the stored push time refer to the same instant.
        long cu = System.currentTimeMillis();

        boolean shouldPush;
        // Gates: today is Sunday, more than two days have passed since first launch, there is no
        // recent report per WeeklyPushState.getLastReportTime, and pushes are not blocked.
        if (shouldPushWeeklyToday() && !wasRecentlyPushed() && !WeeklyPushState.isPushBlocked()) {
            long time = WeeklyPushState.getLastPushTime();
            boolean screenOn = AppInfoUtils.isScreenOn(bbase.getContext());

            WeekReportPushTime last8Time = null;
            // Only a push made today can hold one back now. It is located with the screen treated
            // as on, so a past push in the screen-gated 8:00 window is still recognised.
            if (DateUtils.isToday(time)) {
                last8Time = WeekReportPushTime.locateWithTime(time);
            }
            // HOUR_8 only matches while the screen is on; outside every window this is null and
            // nothing is pushed.
            WeekReportPushTime now8Time = WeekReportPushTime.locate(cu, screenOn);
            if (now8Time != null) {
                // At most one push per window per day: a repeat in the same window is skipped, and
                // so is the 10:00 window after an 8:00 push, while 21:00 may follow either. A push
                // made today outside any window leaves last8Time null and holds nothing back.
                if (last8Time != now8Time) {
                    if (last8Time == WeekReportPushTime.HOUR_8 && now8Time == WeekReportPushTime.HOUR_10) {
                        shouldPush = false;
                    } else {
                        shouldPush = true;
                    }
                } else {
                    shouldPush = false;
                }
            } else {
                shouldPush = false;
            }
        } else {
            shouldPush = false;
        }
        if (shouldPush || forceShow) {
            boolean abStyleOne = AbTest.isWeeklyReportStyleOne();
            boolean changeRateShowOne;
            if (strategy == 0) {
                changeRateShowOne = abStyleOne;
            } else if (strategy > 0) {
                changeRateShowOne = true;
            } else if (strategy < 0) {
                changeRateShowOne = false;
            } else {
                changeRateShowOne = abStyleOne;
            }
            // Data is built only when a notification will actually be shown.
            TwoWeekData twoWeekData = WeeklyHelper.buildWeekComparison();
            ReportMessage message = buildReportMessage(twoWeekData, changeRateShowOne);
            NotificationHelper.showWeeklyNotification(bbase.getContext(), message.getTitle(), message.getDesc());
            // Stores the check time, which the window test above reads on the next call.
            WeeklyPushState.setLastPushTime(cu);
        }
    }

    /**
     * Builds the notification text either from the week-over-week change rate or from the
     * percentile of the current week's average steps.
     */
    private static ReportMessage buildReportMessage(TwoWeekData twoWeekData, boolean showChangeRate) {
        ReportMessage message = new ReportMessage();
        if (showChangeRate) {
            float changeRate = twoWeekData.getChangeRate();
            // Rounded absolute percent: -0.237 becomes 24, and the sign test below picks the
            // "less" strings.
            int value = Math.abs(Math.round(changeRate * 100));
            if (changeRate >= 0) {
                message.setTitle(bbase.getContext().getString(R.string.walk_more_than_last_week, value));
                message.setDesc(bbase.getContext().getString(R.string.what_a_energetic_week));
            } else {
                message.setTitle(bbase.getContext().getString(R.string.walk_less_than_last_week, value));
                message.setDesc(bbase.getContext().getString(R.string.slow_but_never_backward));
            }
        } else {
            WeekSummary weekSummary = twoWeekData.getCurrentWeek();
            // A missing current week counts as 0 steps, which gives percentile 0.
            int percentile = getPercentileFromSteps(weekSummary == null ? 0 : weekSummary.getAverageSteps());
            // Above 50 the title states the percentile beaten; otherwise it uses the complement.
            // Example: an 8,000-step average gives 37, so the "defeated" title shows 63.
            if (percentile > 50) {
                message.setTitle(bbase.getContext().getString(R.string.you_have_beat_american_f, percentile));
            } else {
                message.setTitle(bbase.getContext().getString(R.string.you_have_defeat_by_american_f, 100 - percentile));
            }
            message.setDesc(bbase.getContext().getString(R.string.view_full_weekly_report));
        }
        return message;
    }

    /**
     * Recency comes from DateHelper.isRecent on the last report time, which is separate from the
     * push time that the windows use.
     */
    private static boolean wasRecentlyPushed() {
        long lastTime = WeeklyPushState.getLastReportTime();
        return DateHelper.isRecent(lastTime);
    }

    /**
     * Daily ten-minute push windows, held as millisecond offsets from the start of a day; locate
     * returns the first one, in declaration order, that contains a time.
     */
    private enum WeekReportPushTime {

        /**
         * 8:00 ~ 8:10
         */
        HOUR_8("08:00", "08:10", true),

        /**
         * 10:00 ~ 10:10
         */
        HOUR_10("10:00", "10:10", false),

        /**
         * 21:00 ~ 21:10
         */
        HOUR_21("21:00", "21:10", false);

        /**
         * Inclusive start and exclusive end, as offsets from DateHelper.getDayStart.
         */
        private long startTime;
        private long endTime;
        /**
         * When true, the window only matches while the screen is on.
         */
        private boolean onlyScreenOn;


        WeekReportPushTime(final String startTime, final String endTime, final boolean onlyScreenOn) {
            this.startTime = transferTimeMills(startTime);
            this.endTime = transferTimeMills(endTime);
            this.onlyScreenOn = onlyScreenOn;
        }

        /**
         * dayTime is the offset into the day; it matches when start <= dayTime < end and the
         * screen rule holds, so exactly 08:10:00 is outside HOUR_8.
         */
        public boolean isMatch(final long milliseconds, final boolean isScreenOn) {
            final long dayTime = milliseconds - DateHelper.getDayStart(milliseconds);
            return startTime <= dayTime && dayTime < endTime && (!onlyScreenOn || isScreenOn);
        }

        /**
         * Parses HH:mm by fixed positions, e.g. 21:10 gives 21 × 3,600,000 + 10 × 60,000 =
         * 76,200,000 ms; on a parse failure it logs and returns 0.
         */
        private long transferTimeMills(final String time) {
            long result = 0;
            try {
                long hours = Integer.parseInt(time.substring(0, 2)) * DateUtils.HOUR_IN_MILLIS;
                long minutes = Integer.parseInt(time.substring(3, 5)) * DateUtils.MINUTE_IN_MILLIS;
                result = hours + minutes;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return result;
        }

        /**
         * Treats the screen as on so every window, including screen-gated ones, can match; may
         * return null.
         */
        @Nullable
        public static WeekReportPushTime locateWithTime(final long milliseconds) {
            return locate(milliseconds, true);
        }

        /**
         * Returns null when the time falls in no window, or only in one that the screen state
         * rules out.
         */
        public static WeekReportPushTime locate(final long milliseconds, final boolean isScreenOn) {
            WeekReportPushTime[] allTime = WeekReportPushTime.values();
            for (int i = 0; i < allTime.length; i++) {
                if (allTime[i].isMatch(milliseconds, isScreenOn)) {
                    return allTime[i];
                }
            }
            return null;
        }
    }

    /**
     * Converts each StepData into a new StepsRecordBean via copyFrom, keeping the order; null
     * input gives an empty list.
     */
    public static List<StepsRecordBean> toRecordBeans(List<StepData> list) {
        List<StepsRecordBean> recordBeans = new ArrayList<>();
        if (list != null) {
            for (StepData data : list) {
                StepsRecordBean bean = new StepsRecordBean();
                bean.copyFrom(data);
                recordBeans.add(bean);
            }
        }
        return recordBeans;
    }
}
