package stepcounter.pedometer.steps.steptracker.taskcenter.base;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;

/**
 * Task-center caches and flags; kept in the one settings store, where BaseSPHandler reads them.
 */
public class TaskCenterPreferences {

    /**
     * The same PreferenceHelper instance BaseSPHandler returns.
     */
    public static PreferenceHelper getInstance() {
        return PreferenceHelper.getInstance();
    }
}
