/*
 * Declares a single boolean check() callback that callers evaluate on demand.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase;

public interface Condition {
    boolean check();
}
