package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback;

/**
 * call back of material close event
 */

public interface CloseCallback {
    /**
     * Receives the controller's own tu, even when a backup tu's material was shown.
     */
    void onClose(int tu);
}
