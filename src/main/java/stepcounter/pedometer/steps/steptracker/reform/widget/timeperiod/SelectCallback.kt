package stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod

interface SelectCallback {
    fun onSelect(index: Int)
    /**
     * Called instead of onSelect when the tapped index equals the current one.
     */
    fun onReselect(index: Int) // when click the same index
}
