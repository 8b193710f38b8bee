/*
 * Single-method callback invoked when an animation has finished.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view;

public interface AnimationEndListener {
    void onEnd();
}
