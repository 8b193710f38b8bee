package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback;

/**
 * call back of material click event
 */

public interface ClickCallback {
    /**
     * Receives the tu of the controller whose material was clicked, even when a backup tu's
     * material was shown.
     */
    void onClick(int tu);
}
