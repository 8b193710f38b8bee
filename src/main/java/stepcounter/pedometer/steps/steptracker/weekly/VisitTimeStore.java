package stepcounter.pedometer.steps.steptracker.weekly;

import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.reform.prefs.PrefKeys;

/**
 * The last time the weekly card was on screen; WeeklyPushState counts it as the report seen.
 */
public class VisitTimeStore {

    /**
     * Written under the key WeeklyPushState.getLastReportTime reads, so a visit counts as the
     * report seen.
     */
    public static void saveVisitTime(long time) {
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_CARD_DISPLAY_TIME, time);
    }
}
