package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import java.util.Calendar

import stepcounter.pedometer.steps.steptracker.reform.trends.data.TemplateDataProvider
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

/**
 * Splits day records into Sunday-to-Saturday weeks, matching the week labels (index 1 = Sunday).
 */
class WeekPeriodRange : TemplateDataProvider.PeriodDelegate {
    /**
     * Compares the week starts rather than week numbers, so a week that runs across the new year
     * is still one period.
     */
    override fun isSamePeriod(c1: Calendar, c2: Calendar) =
        DateHelper.startOfWeek(c1.timeInMillis) == DateHelper.startOfWeek(c2.timeInMillis)

    /**
     * A zero last time always counts as valid; otherwise the day must be earlier than the last one.
     */
    override fun isDataPeriodValid(lastTimeMills: Long, currentTimeMills: Long): Boolean {
        return lastTimeMills == 0L || DateHelper.startOfDay(currentTimeMills) < DateHelper.startOfDay(lastTimeMills)
    }

    /**
     * Sunday gives 1 and Saturday 7.
     */
    override fun getPeriodOffset(ca: Calendar) = ca.get(Calendar.DAY_OF_WEEK)

    /**
     * There are always seven slots, one per DAY_OF_WEEK value.
     */
    override fun getMaximumOfPeriod(ca: Calendar) = 7

    /**
     * Steps in days: an interval of 7 moves one week, and -1 moves back a day. Calendar.add
     * carries the change over month and year ends.
     */
    override fun timeOffset(startTime: Long, interval: Int): Long {
        val ca = Calendar.getInstance()
        ca.timeInMillis = startTime
        ca.add(Calendar.DAY_OF_MONTH, interval)
        return ca.timeInMillis
    }
}
