package stepcounter.pedometer.steps.steptracker.bmi

/**
 * Half-open float range helpers: the start is inclusive, the end is exclusive.
 */
private infix fun Float.openClose(to: Float): OpenFloatRange = OpenFloatRange(this, to)

/**
 * A value equal to the end is excluded, so adjacent ranges sharing a bound never both match.
 */
private operator fun OpenFloatRange.contains(value: Float): Boolean = start <= value && value < endExclusive
