package stepcounter.pedometer.steps.steptracker.stature

/**
 * A ruler that picks one height or weight value, kept in metric and imperial units.
 */
interface RulerView {

    /**
     * Result carries both units; only metricValue and isMetric are stored by the screens.
     */
    fun getValue(): Result

    /**
     * The caller gives the value in both units; isMetric picks the one shown.
     */
    fun setResultValue(valueMetric: Float, valueImperial: Float, isMetric: Boolean)

    /**
     * Weight in kg or lb, height in cm or inches; isMetric tells the unit shown.
     */
    data class Result(val isMetric: Boolean, val metricValue: Float, val imperialValue: Float)
}
