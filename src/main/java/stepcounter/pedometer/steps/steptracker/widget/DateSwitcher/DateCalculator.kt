package stepcounter.pedometer.steps.steptracker.widget.DateSwitcher

import stepcounter.pedometer.steps.steptracker.common.DateInterval

/** Steps a date switcher through intervals of one length (a week, a month, a year). */
interface DateCalculator {
    /**
     * nextInterval and preInterval take no time, so they step from the interval this call sets.
     */
    fun initInterval(currentTime: Long): DateInterval
    fun nextInterval(): DateInterval
    fun preInterval(): DateInterval
    fun arriveMax(time: Long): Boolean
    fun arriveMin(time: Long): Boolean
}
