package stepcounter.pedometer.steps.steptracker.widget.DateSwitcher

import stepcounter.pedometer.steps.steptracker.common.DateInterval
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

/**
 * Steps through weeks as DateInterval ranges and keeps the current week as state. initInterval
 * must be called before anything else, since every other method unwraps currentInterval with !!.
 * Each method returns a new DateInterval, not the stored one.
 */
class WeekCalculator : DateCalculator {
    private var currentInterval: DateInterval? = null

    override fun initInterval(currentTime: Long): DateInterval {
        currentInterval = DateInterval(DateHelper.startOfWeek(currentTime), DateHelper.endOfWeek(currentTime))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun nextInterval(): DateInterval {
        currentInterval = DateInterval(currentInterval!!.mEnd + 1, DateHelper.endOfWeek(currentInterval!!.mEnd + 1))
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun preInterval(): DateInterval {
        // The previous week ends one before the current begin, and its start comes from that end.
        currentInterval = DateInterval(DateHelper.startOfWeek(currentInterval!!.mBegin - 1), currentInterval!!.mBegin - 1)
        return DateInterval(currentInterval!!.mBegin, currentInterval!!.mEnd)
    }

    override fun arriveMin(time: Long): Boolean {
        return currentInterval!!.mBegin <= DateHelper.startOfWeek(time)
    }

    override fun arriveMax(time: Long): Boolean {
        // True once the current week starts at or after the week containing time.
        return DateHelper.startOfWeek(currentInterval!!.mEnd) >= DateHelper.startOfWeek(time)
    }
}
