/*
 * Summarizes one week of daily step records: the week's bounds come from the first record's date,
 * and the rest are step and target totals, an average and a change against another summary. Each
 * method reads dataList afresh, so reassigning it changes later results. A null or empty list
 * gives 0 for the bounds, totals and average.
 */
package stepcounter.pedometer.steps.steptracker.weekly.summary

import java.util.Calendar

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.settings.UserSettings

class WeekSummary(var dataList: List<StepData>?) {

    /**
     * Moves the first record's timestamp to the Sunday of its Sunday-based week and keeps the time
     * of day. Later records are never read.
     */
    fun getFirstDayTime(): Long {
        return dataList?.firstOrNull()?.run {
            Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.SUNDAY
                timeInMillis = dateMills
                set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            }.timeInMillis
        } ?: 0
    }

    /**
     * Same as getFirstDayTime, but moves to the Saturday that ends that week.
     */
    fun getLastDayTime(): Long {
        return dataList?.firstOrNull()?.run {
            Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.SUNDAY
                timeInMillis = dateMills
                set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
            }.timeInMillis
        } ?: 0
    }

    fun getTotalStep(): Int {
        var totalValue = 0
        dataList?.forEach { data ->
            totalValue += data.step
        }
        return totalValue
    }

    /**
     * Steps per day of the week, 0 without data.
     */
    fun getAverageSteps(): Int {
        // Divides by the record count, not by seven, and truncates. For example, 7000 steps over 3
        // records gives 2333.
        val days = dataList?.size ?: 0
        return if (days > 0) getTotalStep() / days else 0
    }

    fun getTotalTargetStep(): Int {
        var totalValue = 0
        dataList?.forEach { data ->
            // Days without an own target fall back to the default plan
            totalValue += if (data.targetSteps > 0) data.targetSteps else UserSettings.getInstance().getDefaultPlanStep()
        }
        return totalValue
    }

    /**
     * Returns a fraction, not a percent. For example, 1500 against 1000 gives 0.5, any steps
     * against a null or zero week give 1, and both zero give 0.
     */
    fun increasePercentWithAnother(another: WeekSummary?): Float {
        val meT = getTotalStep()
        val another = another?.getTotalStep() ?: 0
        val weight = when {
            another > 0 -> (meT - another) / another.toFloat()
            another == 0 && meT == 0 -> 0f
            else -> 1f
        }
        // Clamp the relative change to [-1, 10000]
        return when {
            weight > 10000 -> 10000f
            weight < -1 -> -1f
            else -> weight
        }
    }
}
