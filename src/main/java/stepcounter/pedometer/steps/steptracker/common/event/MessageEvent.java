package stepcounter.pedometer.steps.steptracker.common.event;

/**
 * App-wide EventBus messages; posted and switched on by value.
 */
public enum MessageEvent {
    DIS_UNIT_CHANGE,
    DATA_SYNCHRONIZED_FINISH,
    CALCULATE_ACHIEVEMENT_FINISH,
    STATURE_RECORD_CHANGE,
    LOGIN_STATE_CHANGED,
    LOGIN_GOOGLE_SUCCESS,
    /**
     * Posted by DataManager.refresh after every promotion fetch, whether or not one runs.
     */
    ENCOURAGE_STATE_CHANGE,
    DAILY_REPORT_NOT_SHOW,
    WEEKLY_CARD_SHOW,
    FRAGMENT_SHOW
}
