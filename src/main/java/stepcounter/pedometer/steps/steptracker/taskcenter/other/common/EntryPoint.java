package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

/**
 * Marks the constructor callers use to create a dialog.
 */
public @interface EntryPoint {
}
