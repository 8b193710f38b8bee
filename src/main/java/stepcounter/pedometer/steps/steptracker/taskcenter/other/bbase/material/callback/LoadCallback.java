package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback;

/**
 * call back of load material result
 */
public interface LoadCallback {
    /**
     * Both methods get the controller's own tu, never the backup tu that was actually shown.
     */
    void onSuccess(int tu);
    void onFailure(int tu);
}
