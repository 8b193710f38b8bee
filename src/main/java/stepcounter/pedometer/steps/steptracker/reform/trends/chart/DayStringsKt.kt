/*
 * Turns a chart column index into its x-axis label: a localized weekday name, a sparse
 * day-of-month number or a localized month abbreviation. Each function is a plain lookup with a
 * catch-all branch.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import android.content.Context
import stepcounter.pedometer.steps.steptracker.BaseApplication
import stepcounter.pedometer.steps.steptracker.R

/**
 * Index 1 picks week_day_7 and each index n from 2 to 6 picks week_day_(n-1), so the resources are
 * shifted by one; 7, 0 and any other value fall to week_day_6.
 */
fun getWeekDayString(index: Int): String = BaseApplication.getContext().getString(
    when (index) {
        1 -> R.string.week_day_7
        2 -> R.string.week_day_1
        3 -> R.string.week_day_2
        4 -> R.string.week_day_3
        5 -> R.string.week_day_4
        6 -> R.string.week_day_5
        else -> R.string.week_day_6
    }
)

/**
 * Only days 1, 7, 14, 21, 28 and the last day get a label; with size 30, index 30 gives "30" and
 * 15 gives "". The fixed branches are checked first, so size 28 still returns "28".
 */
fun getMonthDayString(index: Int, size: Int): String {
    return when (index) {
        1 -> "01"
        7 -> "07"
        14 -> "14"
        21 -> "21"
        28 -> "28"
        size -> size.toString()
        else -> ""
    }
}

/**
 * Indices 1 to 11 pick the matching abbreviation; 12 and any out-of-range value fall to
 * month_abbr_12.
 */
fun getYearDayString(context: Context, index: Int): String {
    return context.getString(
        when (index) {
            1 -> R.string.month_abbr_1
            2 -> R.string.month_abbr_2
            3 -> R.string.month_abbr_3
            4 -> R.string.month_abbr_4
            5 -> R.string.month_abbr_5
            6 -> R.string.month_abbr_6
            7 -> R.string.month_abbr_7
            8 -> R.string.month_abbr_8
            9 -> R.string.month_abbr_9
            10 -> R.string.month_abbr_10
            11 -> R.string.month_abbr_11
            else -> R.string.month_abbr_12
        }
    )
}
