package stepcounter.pedometer.steps.steptracker;

/**
 * App settings (e.g. "notifications_weekly_report"); kept in the one settings store.
 */
public class AppPreferences {

    /**
     * The same PreferenceHelper instance used elsewhere, so these settings share its store.
     */
    public static PreferenceHelper getInstance() {
        return PreferenceHelper.getInstance();
    }
}
