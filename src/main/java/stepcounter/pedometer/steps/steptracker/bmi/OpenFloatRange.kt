package stepcounter.pedometer.steps.steptracker.bmi

/**
 * A float range whose end is not part of it.
 */
class OpenFloatRange(val start: Float, val endExclusive: Float)
