/*
 * Steps through calendar months as DateInterval ranges and keeps the current month as state.
 * initInterval must run first, because the other methods dereference currentInterval with !! and
 * throw until it is set. Each method returns a fresh DateInterval, so callers never hold the
 * stored one.
 */
package stepcounter.pedometer.steps.steptracker.widget.DateSwitcher

import stepcounter.pedometer.steps.steptracker.common.DateInterval
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class MonthCalculator : DateCalculator {

    private var currentInterval: DateInterval? = null

    override fun initInterval(currentTime: Long): DateInterval {
        currentInterval = DateInterval(DateHelper.startOfMonth(currentTime), DateHelper.endOfMonth(currentTime))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun nextInterval(): DateInterval {
        // The next month starts one past the current end, and its end comes from that start.
        currentInterval = DateInterval(currentInterval!!.mEnd + 1, DateHelper.endOfMonth(currentInterval!!.mEnd + 1))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun preInterval(): DateInterval {
        currentInterval = DateInterval(DateHelper.startOfMonth(currentInterval!!.mBegin - 1), currentInterval!!.mBegin - 1)
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun arriveMin(time: Long): Boolean {
        // True once the current month begins at or before the month containing time.
        return currentInterval!!.mBegin <= DateHelper.startOfMonth(time)
    }

    override fun arriveMax(time: Long): Boolean {
        return DateHelper.startOfMonth(currentInterval!!.mEnd) >= DateHelper.startOfMonth(time)
    }
}
