/*
 * Treats one calendar year as a period of twelve monthly slots. Two dates share a period when
 * their years match, and slot offsets and time shifts step by whole months.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import java.util.Calendar

import stepcounter.pedometer.steps.steptracker.reform.trends.data.TemplateDataProvider

class YearCalendarImpl : TemplateDataProvider.PeriodDelegate {
    override fun isSamePeriod(c1: Calendar, c2: Calendar) = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)

    override fun isDataPeriodValid(lastTimeMills: Long, currentTimeMills: Long): Boolean {
        // A zero last time is always valid; otherwise it is valid only when the current month
        // comes before the last time's month.
        return lastTimeMills == 0L || compareMonth(currentTimeMills, lastTimeMills) < 0
    }

    /**
     * Calendar.MONTH is zero-based, so January maps to 1 and December to 12, the maximum below.
     */
    override fun getPeriodOffset(ca: Calendar) = ca.get(Calendar.MONTH) + 1

    override fun getMaximumOfPeriod(ca: Calendar) = 12

    override fun timeOffset(startTime: Long, interval: Int): Long {
        val ca = Calendar.getInstance()
        ca.timeInMillis = startTime
        ca.add(Calendar.MONTH, interval)
        return ca.timeInMillis
    }

}
