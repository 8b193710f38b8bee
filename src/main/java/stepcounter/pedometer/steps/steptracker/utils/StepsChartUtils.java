/*
 * Turns daily step records into chart series for a week, a 29-day month or a 12-month year. The
 * build*Trend methods walk back from the current time in 24-hour steps and match each day against
 * the records' yyyyMMdd dateName. Days with no match get a blank record. buildChartData then
 * orders the result and copies steps, energy, distance and duration into string arrays that run
 * oldest to newest. It wraps each array in a HealthChart.ChartData. Matching changes the caller's
 * data: the input list is re-sorted, and each matched record's createTime is overwritten with
 * local midnight of its date.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.chart.HealthChart;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.YearTrendData;

public class StepsChartUtils {
    /**
     * Groups days into 12 calendar-month buckets, newest month first, with one record per day
     * visited. Example: on March 3, bucket 0 gets March 3, 2 and 1. The next step lands in
     * February and ends the bucket, and because break skips before++, that same day opens bucket
     * 1.
     */
    public static ArrayList<YearTrendData> buildYearTrend(List<StepsRecordBean> list) {
        SimpleDateFormat formatterDateName = new SimpleDateFormat("yyyyMMdd", Locale.US);
        sortStepsByCreateTimeDesc(list);
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyyMM", Locale.US);

        SimpleDateFormat formatterMonthName = new SimpleDateFormat("MMM", Locale.US);
        ArrayList<YearTrendData> yearTrendList = new ArrayList<>();
        // millis anchors every day computed below, so all buckets count back from one instant even
        // if the loop runs past midnight.
        long millis = new Date().getTime();
        Date date = new Date();
        String olddate = formatterTime.format(date);
        // the day offset keeps counting back across all months
        long before = 0;
        for (int i = 0; i < 12; i++) {
            YearTrendData yearTrendData = new YearTrendData();
            List<StepsRecordBean> subList = new ArrayList<>();
            String stringMonth = olddate;
            String monthName = olddate;
            for (; ; before++) {
                // The month (yyyyMM) of this moment decides whether the day still belongs to the
                // current bucket.
                Date date1 = new Date(millis - (before * 24 * 60 * 60 * 1000L));
                Date lastWeekDay = date1;
                stringMonth = formatterTime.format(lastWeekDay);
                if (!stringMonth.equals(olddate)) {
                    break;
                }
                String datenameStr = formatterDateName.format(new Date(millis - (before * 24 * 60 * 60 * 1000L)));

                boolean found = false;
                // Takes the first record with this dateName. After the descending sort, that is
                // the one with the largest createTime, and later duplicates are ignored.
                for (StepsRecordBean record : list) {
                    if (record.getDateName().equals(datenameStr)) {
                        Date dateResult;
                        try {
                            dateResult = formatterDateName.parse(record.getDateName());
                            // createTime becomes midnight of the named date in the formatter's
                            // default time zone, replacing its earlier value.
                            record.setCreateTime(dateResult.getTime());
                        } catch (ParseException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        subList.add(record);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    StepsRecordBean recordBean = new StepsRecordBean();
                    // A blank record for a missing day gets the bucket index i as its createTime,
                    // not a day timestamp.
                    recordBean.setCreateTime(i);
                    subList.add(recordBean);
                }
                // Formats the current day, so the name always matches this month's bucket.
                monthName = formatterMonthName.format(lastWeekDay);
                // This is overwritten each day, so after the inner loop the bucket's createTime is
                // the first of its month at the current time of day. sortYearTrendsAscending
                // orders months by this value.
                yearTrendData.setCreateTime(millis - (before * 24 * 60 * 60 * 1000L));
            }

            yearTrendData.setMonth(monthName);
            yearTrendData.setList(subList);
            yearTrendList.add(yearTrendData);
            // The month that ended the walk becomes the next bucket's month.
            olddate = stringMonth;
        }
        return yearTrendList;
    }

    /**
     * Returns 29 entries, today first and then each earlier day, holding either a matched record
     * or a blank one. Records outside the window are dropped.
     */
    public static ArrayList<StepsRecordBean> buildMonthTrend(List<StepsRecordBean> list) {
        ArrayList<StepsRecordBean> returnList = new ArrayList<>();
        sortStepsByCreateTimeDesc(list);
        SimpleDateFormat formatterDateName = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        formatterDateName.format(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Only milliseconds are cleared, so blank entries keep the current hour, minute and
        // second, while matched ones get midnight instead.
        c.set(Calendar.MILLISECOND, 0);
        long millis = c.getTimeInMillis();

        for (int i = 0; i < 29; i++) {
            // Example: i = 2 gives 172800000 ms before now, which formats as the yyyyMMdd of two
            // days ago.
            long time = millis - (i * 24 * 60 * 60 * 1000L);
            String stringDateName = formatterDateName.format(new Date(time));

            boolean found = false;
            for (StepsRecordBean record : list) {
                if (record.getDateName().equals(stringDateName)) {
                    Date dateResult;
                    try {
                        dateResult = formatterDateName.parse(record.getDateName());
                        record.setCreateTime(dateResult.getTime());
                    } catch (ParseException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    returnList.add(record);
                    found = true;
                    break;
                }
            }
            if (!found) {
                StepsRecordBean recordBean = new StepsRecordBean();
                recordBean.setCreateTime(time);
                returnList.add(recordBean);
            }
        }
        return returnList;
    }

    /**
     * Uses the same matching as buildMonthTrend over 7 days, today first. Milliseconds are not
     * cleared here, so blank entries carry the exact current time minus whole days.
     */
    public static ArrayList<StepsRecordBean> buildWeekTrend(List<StepsRecordBean> list) {
        ArrayList<StepsRecordBean> returnList = new ArrayList<>();
        sortStepsByCreateTimeDesc(list);
        SimpleDateFormat formatterDateName = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long millis = new Date().getTime();
        for (int i = 0; i < 7; i++) {
            long time = millis - (i * 24 * 60 * 60 * 1000L);
            // format receives a long here. DateFormat.format(Object) accepts a Number and treats
            // it as epoch milliseconds.
            String stringDateName = formatterDateName.format(time);

            boolean found = false;
            for (StepsRecordBean record : list) {
                if (record.getDateName().equals(stringDateName)) {
                    Date dateResult;
                    try {
                        dateResult = formatterDateName.parse(record.getDateName());
                        record.setCreateTime(dateResult.getTime());
                    } catch (ParseException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    returnList.add(record);
                    found = true;
                    break;
                }
            }
            if (!found) {
                StepsRecordBean recordBean = new StepsRecordBean();
                recordBean.setCreateTime(time);
                returnList.add(recordBean);
            }
        }
        return returnList;
    }

    /**
     * Sorts in place, newest createTime first. The parameter names are swapped, so the comparator
     * returns compare(second, first). For times 5 and 9, compare(5, 9) yields Long.compare(9, 5) =
     * 1, which places 9 ahead.
     */
    public static void sortStepsByCreateTimeDesc(List<StepsRecordBean> list) {
        Collections.sort(list, new Comparator<StepsRecordBean>() {
            @Override
            public int compare(StepsRecordBean record2, StepsRecordBean record1) {
                long time1 = record1.getCreateTime();
                long time2 = record2.getCreateTime();
                return Long.compare(time1, time2);
            }
        });
    }

    /**
     * Sorts in place, smallest createTime first. For buildYearTrend output, that puts the oldest
     * month first.
     */
    public static void sortYearTrendsAscending(List<YearTrendData> list) {
        Collections.sort(list, new Comparator<YearTrendData>() {
            @Override
            public int compare(YearTrendData trend1, YearTrendData trend2) {
                long time1 = trend1.getCreateTime();
                long time2 = trend2.getCreateTime();
                return Long.compare(time1, time2);
            }
        });
    }

    /**
     * Passes an empty list, so every day becomes a blank record.
     */
    public static List<HealthChart.ChartData> buildChartData(Context context, int type) {
        return buildChartData(context, type, new ArrayList<>());
    }


    /**
     * type 0 gives the week, 1 the month, and any other value the year. Each branch returns four
     * series in the order steps, calories, distance, active time. Distance is labeled km when the
     * distance_unit preference is 30001, its default, and miles for any other value. The values
     * are not converted here.
     */
    public static List<HealthChart.ChartData> buildChartData(Context context, int type, List<StepsRecordBean> list) {
        List<HealthChart.ChartData> list_statistics = new ArrayList<>();
        int distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        if (type == 0) {
            ArrayList<StepsRecordBean> weekTrendList = buildWeekTrend(list);

            // Re-sorting keeps today first. Matched records sit at midnight of their day and blank
            // ones at the current time minus whole days, so each day's entry still falls after the
            // previous day's.
            sortStepsByCreateTimeDesc(weekTrendList);
            String[] array = new String[weekTrendList.size()];
            String[] array_calorie = new String[weekTrendList.size()];
            String[] array_distance = new String[weekTrendList.size()];
            String[] array_km = new String[weekTrendList.size()];
            String[] array_Date = new String[weekTrendList.size()];

            SimpleDateFormat sdf = new SimpleDateFormat("MMMdd", Locale.US);

            for (int i = 0; i < weekTrendList.size(); i++) {
                StepsRecordBean bean = weekTrendList.get(i);
                Date date = new Date(bean.getCreateTime());
                // The label is the MMMdd text, e.g. "Mar05", passed through
                // MiscUtils.parseDigitsToInt.
                String weekDay = MiscUtils.parseDigitsToInt(sdf.format(date)) + "";
                // Writing to size-1-i reverses the order, so the arrays run oldest to newest and
                // the last slot is today.
                array_Date[weekTrendList.size() - 1 - i] = weekDay;
                array[weekTrendList.size() - 1 - i] = bean.getSteps() + "";
                array_calorie[weekTrendList.size() - 1 - i] = bean.getEnergy() + "";
                array_distance[weekTrendList.size() - 1 - i] = bean.getDistance() + "";
                array_km[weekTrendList.size() - 1 - i] = bean.getDuration() + "";
            }
            // summaryValue takes the last array entry, which is today's value.
            HealthChart.ChartData result = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.Steps))
                    .labels(array_Date)
                    .summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array[array.length - 1])).values(array).dayCount(7).build();
            HealthChart.ChartData result1 = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.Calories))
                    .unit("kcal").labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_calorie[array_calorie.length - 1])).values(array_calorie).dayCount(7).build();
            HealthChart.ChartData result2 = new HealthChart.ChartData().title(context.getResources().getString(R.string.Distance))
                    .unit(distanceUnit == 30001 ? "km" : "miles").labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_distance[array_distance.length - 1]))
                    .values(array_distance).dayCount(7).build();
            HealthChart.ChartData result3 = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.active_time))
                    .unit("s").labels(array_Date)
                    .summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_km[array_km.length - 1])).values(array_km).dayCount(7).build();
            list_statistics.add(result);
            list_statistics.add(result1);
            list_statistics.add(result2);
            list_statistics.add(result3);
        } else if (type == 1) {
            ArrayList<StepsRecordBean> monthTrendList = buildMonthTrend(list);

            sortStepsByCreateTimeDesc(monthTrendList);

            String[] array = new String[monthTrendList.size()];
            String[] array_calorie = new String[monthTrendList.size()];
            String[] array_distance = new String[monthTrendList.size()];
            String[] array_km = new String[monthTrendList.size()];
            String[] array_Date = new String[monthTrendList.size()];

            SimpleDateFormat sdf = new SimpleDateFormat("MMMdd", Locale.US);
            for (int i = 0; i < monthTrendList.size(); i++) {
                StepsRecordBean bean = monthTrendList.get(i);
                String date = sdf.format(new Date(bean.getCreateTime()));
                // i == 0 is today and the last i is the oldest day. After the reversal they become
                // the rightmost and leftmost labels, which keep the full MMMdd text, while the
                // labels between them go through parseDigitsToInt.
                if (i == 0 || i == monthTrendList.size() - 1) {
                    array_Date[monthTrendList.size() - 1 - i] = date;
                } else {
                    array_Date[monthTrendList.size() - 1 - i] = MiscUtils.parseDigitsToInt(date) + "";
                }
                array[monthTrendList.size() - 1 - i] = bean.getSteps() + "";
                array_calorie[monthTrendList.size() - 1 - i] = bean.getEnergy() + "";
                array_distance[monthTrendList.size() - 1 - i] = bean.getDistance() + "";
                array_km[monthTrendList.size() - 1 - i] = bean.getDuration() + "";
            }
            // As in the week branch, summaryValue reads the last entry, today's value.
            HealthChart.ChartData result = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.Steps))
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array[array.length - 1]))
                    .values(array).dayCount(29).build();
            HealthChart.ChartData result1 = new HealthChart.ChartData().title(context.getResources().getString(R.string.Calories)).unit("kcal")
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_calorie[array_calorie.length - 1])).values(array_calorie).dayCount(29).build();
            HealthChart.ChartData result2 = new HealthChart.ChartData().title(context.getResources().getString(R.string.Distance))
                    .unit(distanceUnit == 30001 ? "km" : "miles")
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_distance[array_distance.length - 1]))
                    .values(array_distance).dayCount(29).build();
            HealthChart.ChartData result3 = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.active_time))
                    .unit("s").labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_km[array_km.length - 1]))
                    .values(array_km).dayCount(29).build();
            list_statistics.add(result);
            list_statistics.add(result1);
            list_statistics.add(result2);
            list_statistics.add(result3);
        } else {
            ArrayList<YearTrendData> yearTrendList = buildYearTrend(list);

            // Every bucket's createTime is the first of its month, so the ascending sort turns the
            // newest-first buckets into oldest-first.
            sortYearTrendsAscending(yearTrendList);

            String[] array = new String[yearTrendList.size()];
            String[] array_calorie = new String[yearTrendList.size()];
            String[] array_distance = new String[yearTrendList.size()];
            String[] array_km = new String[yearTrendList.size()];
            String[] array_Date = new String[yearTrendList.size()];

            SimpleDateFormat sdf = new SimpleDateFormat("MMMdd", Locale.US);
            for (int i = 0; i < yearTrendList.size(); i++) {
                YearTrendData yearTrendData = yearTrendList.get(i);
                String monthName = yearTrendData.getMonth();
                // Labels and the sums below are both written at index i. After the ascending sort,
                // values and labels both run oldest to newest.
                array_Date[i] = monthName;
                // Month totals are int sums over every record in the bucket, blank days included.
                int steps_monthly = 0;
                int calories_monthly = 0;
                int distance_monthly = 0;
                int active_time_monthly = 0;
                for (StepsRecordBean bean : yearTrendData.getList()) {
                    steps_monthly += bean.getSteps();
                    calories_monthly += bean.getEnergy();
                    distance_monthly += bean.getDistance();
                    active_time_monthly += bean.getDuration();
                }
                array[i] = steps_monthly + "";
                array_calorie[i] = calories_monthly + "";
                array_distance[i] = distance_monthly + "";
                array_km[i] = active_time_monthly + "";
            }
            // summaryValue is the last entry, which is the current month's total so far.
            HealthChart.ChartData result = new HealthChart.ChartData().title(context.getResources().getString(R.string.Steps))
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array[array.length - 1]))
                    .values(array).dayCount(365).build();
            HealthChart.ChartData result1 = new HealthChart.ChartData().title(context.getResources().getString(R.string.Calories)).unit("kcal")
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_calorie[array_calorie.length - 1]))
                    .values(array_calorie).dayCount(365).build();
            HealthChart.ChartData result2 = new HealthChart.ChartData().title(context.getResources().getString(R.string.Distance))
                    .unit(distanceUnit == 30001 ? "km" : "miles")
                    .labels(array_Date).summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_distance[array_distance.length - 1]))
                    .values(array_distance).dayCount(365).build();
            HealthChart.ChartData result3 = new HealthChart.ChartData()
                    .title(context.getResources().getString(R.string.active_time))
                    .unit("s").labels(array_Date)
                    .summaryLabel(bbase.getContext().getResources().getString(R.string.daily_average))
                    .summaryValue(String.valueOf(array_km[array_km.length - 1]))
                    .values(array_km).dayCount(365).build();
            list_statistics.add(result);
            list_statistics.add(result1);
            list_statistics.add(result2);
            list_statistics.add(result3);
        }
        return list_statistics;
    }
}
