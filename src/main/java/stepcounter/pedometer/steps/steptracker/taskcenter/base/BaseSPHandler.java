package stepcounter.pedometer.steps.steptracker.taskcenter.base;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;

/**
 * Reads the task-center values that TaskCenterPreferences writes; the same settings store.
 */
public class BaseSPHandler {

    /**
     * Returns the shared PreferenceHelper, not a store of its own, so values written through
     * TaskCenterPreferences are seen here.
     */
    public static PreferenceHelper getInstance() {
        return PreferenceHelper.getInstance();
    }
}
