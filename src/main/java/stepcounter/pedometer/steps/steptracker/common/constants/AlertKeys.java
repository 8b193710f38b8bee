/*
 * Gathers the string constants used as keys and names for avatar, alarm alert, achievement, level
 * and step-total values, plus a default reminder time. Each is a compile-time constant that the
 * Java compiler copies into the classes that use it, so changing a value takes effect there only
 * after they are recompiled.
 */
package stepcounter.pedometer.steps.steptracker.common.constants;

public class AlertKeys {
    public static final String IS_AVATAR = "IS_AVATAR";
    public static final String AVATAR_IMG_URI = "avatar_img_uri";

    /**
     * Hour and minute joined by a colon, with no leading zero on the hour.
     */
    public static final String DEFAULT_REMINDER_TIME = "8:30";

    public static final String ALARM_ALERT_ACTION_NAME = "ALARM_ALERT_ACTION";
    public static final String ALARM_ALERT_ID_KEY = "ALARM_ALERT_ID";
    public static final String ALARM_ALERT_MSG_KEY = "ALARM_ALERT_MSG";
    public static final String ALARM_ALERT_SOUND_KEY = "ALARM_ALERT_SOUND";
    public static final String ALARM_ALERT_INTERVAL_KEY = "ALARM_ALERT_INTERVAL";
    public static final String ACHIEVEMENT_KEY = "ACHIEVEMENT";
    /**
     * The name begins with a dot.
     */
    public static final String TEMP_PIC_FILE_NAME = ".steps_tmp_pic";
    public static final String LAST_LEVEL_KEY = "LAST_LEVEL";
    public static final String HAS_LEVEL_UP_KEY = "HAS_LEVEL_UP";

    public static final String TOTAL_STEPS_KEY = "TOTAL_STEPS";
    public static final String MAX_STEPS_PER_DAY_KEY = "MAX_STEPS_PER_DAY";
    public static final String TOTAL_DISTANCE_KEY = "TOTAL_DISTANCE";
    public static final String NEAREST_COMBO_PROGRESS_KEY = "NEAREST_COMBO_PROGRESS";
    public static final String NEAREST_MAX_STEP_PROGRESS_KEY = "NEAREST_MAX_STEP_PROGRESS";
}
