package stepcounter.pedometer.steps.steptracker.weekly;

import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.reform.prefs.PrefKeys;

/**
 * When the weekly report was pushed and seen, and whether the user has swiped the push away so
 * often that no more are sent. A tap on the push lifts that block.
 */
public class WeeklyPushState {

    /** Swipes in a row, without a tap between them, that stop the weekly push. */
    private static final int MAX_REMOVALS = 3;

    /**
     * 0 when no push was ever recorded.
     */
    public static long getLastPushTime() {
        return PreferenceHelper.getInstance().getLong(PrefKeys.WEEK_REPORT_PUSH_TIME, 0L);
    }

    public static void setLastPushTime(long time) {
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_REPORT_PUSH_TIME, time);
    }

    /** The last time the user saw the weekly report: a tap on the push or a visit of the weekly card. */
    public static long getLastReportTime() {
        // Either time is 0 when it never happened, so the later real event wins.
        return Math.max(PreferenceHelper.getInstance().getLong(PrefKeys.WEEK_REPORT_PUSH_CLICK_TIME, 0L),
                PreferenceHelper.getInstance().getLong(PrefKeys.WEEK_CARD_DISPLAY_TIME, 0L));
    }

    public static boolean isPushBlocked() {
        // Once the count reaches MAX_REMOVALS, further swipes keep raising it; only onPushClicked
        // resets it.
        return PreferenceHelper.getInstance().getInt(PrefKeys.WEEK_REPORT_PUSH_REMOVE_COUNT, 0) >= MAX_REMOVALS;
    }

    public static void onPushClicked() {
        PreferenceHelper.getInstance().putLong(PrefKeys.WEEK_REPORT_PUSH_CLICK_TIME, System.currentTimeMillis());
        // Setting the swipe count back to zero lifts the block.
        PreferenceHelper.getInstance().putInt(PrefKeys.WEEK_REPORT_PUSH_REMOVE_COUNT, 0);
    }

    public static void onPushRemoved() {
        int count = PreferenceHelper.getInstance().getInt(PrefKeys.WEEK_REPORT_PUSH_REMOVE_COUNT, 0);
        PreferenceHelper.getInstance().putInt(PrefKeys.WEEK_REPORT_PUSH_REMOVE_COUNT, count + 1);
    }
}
