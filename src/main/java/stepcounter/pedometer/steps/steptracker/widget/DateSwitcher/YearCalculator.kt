/*
 * Steps through calendar years as DateInterval ranges and keeps the current year as state. Call
 * initInterval first, because next, previous and the arrive checks unwrap currentInterval with !!.
 * Each method returns a copy of the stored interval.
 */
package stepcounter.pedometer.steps.steptracker.widget.DateSwitcher

import stepcounter.pedometer.steps.steptracker.common.DateInterval
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class YearCalculator : DateCalculator {

    private var currentInterval: DateInterval? = null

    override fun initInterval(currentTime: Long): DateInterval {
        currentInterval = DateInterval(DateHelper.startOfYear(currentTime), DateHelper.endOfYear(currentTime))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun nextInterval(): DateInterval {
        // Advances by starting one past the current year's end and taking that year's end.
        currentInterval = DateInterval(currentInterval!!.mEnd + 1, DateHelper.endOfYear(currentInterval!!.mEnd + 1))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun preInterval(): DateInterval {
        currentInterval = DateInterval(DateHelper.startOfYear(currentInterval!!.mBegin - 1), currentInterval!!.mBegin - 1)
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun arriveMin(time: Long): Boolean {
        // Compares whole years, so any time within the current year or after it counts as reached.
        return currentInterval!!.mBegin <= DateHelper.startOfYear(time)
    }

    override fun arriveMax(time: Long): Boolean {
        return DateHelper.startOfYear(currentInterval!!.mEnd) >= DateHelper.startOfYear(time)
    }
}
