package stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod

/**
 * The span one trends chart page covers; the order matches TimePeriodView's tabs 0, 1, 2.
 */
enum class TimePeriod {
    /**
     * Tabs map to values by ordinal, so reordering or inserting a value changes which tab shows
     * which period.
     */
    WEEK, MONTH, YEAR
}
