package stepcounter.pedometer.steps.steptracker.task;

/**
 * Callbacks of the task-center entry.
 */
public class Callbacks {

    /**
     * Shows or hides the red dot on the task-center entry.
     */
    public interface TaskRedDotListener {
        void setTaskRedDotVisible(boolean visible);
    }
}
