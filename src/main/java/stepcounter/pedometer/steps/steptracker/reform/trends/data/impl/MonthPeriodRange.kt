package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import java.util.Calendar

import stepcounter.pedometer.steps.steptracker.reform.trends.data.TemplateDataProvider
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

/**
 * Splits day records into calendar months, one slot per day of the month.
 */
class MonthPeriodRange : TemplateDataProvider.PeriodDelegate {
    /**
     * Two calendars are in the same period only when compareMonth returns 0 for them.
     */
    override fun isSamePeriod(c1: Calendar, c2: Calendar) = compareMonth(c1, c2) == 0

    /**
     * A zero last time always counts as valid; otherwise the day must be earlier than the last one.
     */
    override fun isDataPeriodValid(lastTimeMills: Long, currentTimeMills: Long): Boolean {
        return lastTimeMills == 0L || DateHelper.startOfDay(currentTimeMills) < DateHelper.startOfDay(lastTimeMills)
    }

    /**
     * Offsets are 1-based, running from 1 to the month's last day, the same base as the week's
     * DAY_OF_WEEK.
     */
    override fun getPeriodOffset(ca: Calendar) = ca.get(Calendar.DAY_OF_MONTH)

    /**
     * Uses the month's actual length, so February gives 28 or 29 slots and not 31.
     */
    override fun getMaximumOfPeriod(ca: Calendar) = ca.getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Steps in days, not months. A negative interval goes back, and Calendar.add carries over
     * month ends, so Jan 31 plus 1 gives Feb 1.
     */
    override fun timeOffset(startTime: Long, interval: Int): Long {
        val ca = Calendar.getInstance()
        ca.timeInMillis = startTime
        ca.add(Calendar.DAY_OF_MONTH, interval)
        return ca.timeInMillis
    }
}
