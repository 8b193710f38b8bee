/*
 * Shows week, month and year tabs from a layout and maps the tab the user picks to a TimePeriod,
 * storing it in currentPage and passing it to tabSelectCallback. Selection state lives in a
 * SingleHighlightWidget bound to the three TextViews in that order, so indexes 0, 1 and 2 mean
 * week, month and year.
 */
package stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R

class TimePeriodView : FrameLayout {

    private val widget = SingleHighlightWidget()
    var tabSelectCallback: TimePeriodCallback? = null
    var currentPage: TimePeriod = TimePeriod.WEEK
    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, set: AttributeSet?) : this(ctx, set, 0)

    constructor(ctx: Context, set: AttributeSet?, style: Int) : super(ctx, set, style) {
        inflate(ctx, R.layout.time_period_view, this)
        widget.bind(
            listOf(
                findViewById<TextView>(R.id.tv_week)!!,
                findViewById<TextView>(R.id.tv_month)!!,
                findViewById<TextView>(R.id.tv_year)!!
            )
        )
        // The tabCallback property is initialized before this body runs, and bind has already
        // selected index 0 without a callback, so the initial WEEK is never reported.
        widget.tabCallback = tabCallback
    }

    private val tabCallback = object : SelectCallback {
        override fun onSelect(index: Int) {
            val period = when (index) {
                0 -> TimePeriod.WEEK
                1 -> TimePeriod.MONTH
                else -> TimePeriod.YEAR
            }
            currentPage = period
            tabSelectCallback?.onPeriodSelect(currentPage)
        }

        override fun onReselect(index: Int) {
        }
    }

    interface TimePeriodCallback {
        fun onPeriodSelect(period: TimePeriod)
    }

}
