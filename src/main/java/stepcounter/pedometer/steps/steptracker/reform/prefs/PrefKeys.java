/*
 * Key strings for stored app values: per-feature notification toggles, one-time flags, timestamps
 * and counters, weekly and daily report timing, user profile fields, and drink-water and flower
 * reminder state. Each constant's value, not its Java name, is what a stored entry is found under.
 * Renaming a constant is harmless, but changing its string value leaves data saved under the old
 * string unreachable through it.
 */
package stepcounter.pedometer.steps.steptracker.reform.prefs;

public class PrefKeys {

    /**
     * The seven notification toggle keys share the "notifications_" prefix.
     */
    public static final String CURRENT_STEPS_NOTIFICATION = "notifications_current_steps";
    public static final String DAILY_REPORT_NOTIFICATION = "notifications_daily_report";
    public static final String WEEKLY_REPORT_NOTIFICATION = "notifications_weekly_report";
    public static final String CHECK_IN_NOTIFICATION = "notifications_check_in";
    public static final String DRINK_WATER_NOTIFICATION = "notifications_drink_water";
    public static final String FLOWER_REMINDER_NOTIFICATION = "notifications_flower_reminder";
    public static final String CHALLENGE_REMINDER_NOTIFICATION = "notifications_chanllenge_reminder";

    /**
     * Flags and their values are paired, such as HAS_SET_STEP_GAME_POP_ADS with STEP_GAME_POP_ADS,
     * and HAS_HOME_STEP_PAUSE_ADS with HOME_STEP_PAUSE_ADS.
     */
    public static final String STEP_GAME_ENROLL_ADS_TYPE = "step_game_enroll_ads_type";
    public static final String HAS_SHOW_MAIN_RANKING_DOT = "has_show_main_ranking_dot";
    public static final String FIRST_ENTER_MAIN_ACTIVITY = "first_enter_main_activity";
    public static final String LAST_DAILY_REPORT_NOTIFY_TIME = "last_daily_report_notify_time";
    public static final String LAST_SCREEN_OFF_TIME = "last_screen_off_time";
    public static final String LAST_SCREEN_ON_TIME = "last_screen_on_time";
    public static final String HAS_SET_STEP_GAME_POP_ADS = "has_set_step_game_pop_ads";
    public static final String STEP_GAME_POP_ADS = "step_game_pop_ads";

    /**
     * These weekly keys end in "_v2", so they never collide with entries stored under the same
     * text without that suffix. DAILY_REPORT_SHOW_TIME follows the same pattern.
     */
    public static final String WEEK_CARD_DISPLAY_TIME = "week_card_display_time_v2";
    public static final String WEEK_DETAIL_SHOW_TIME = "week_detail_show_time_v2";
    public static final String WEEK_REPORT_PUSH_CLICK_TIME = "week_report_push_click_time_v2";
    public static final String WEEK_REPORT_PUSH_TIME = "week_report_push_time_v2";
    public static final String WEEK_REPORT_PUSH_REMOVE_TIME = "week_report_push_remove_time_v2";
    public static final String WEEK_REPORT_PUSH_REMOVE_COUNT = "week_report_push_remove_count_v2";
    public static final String FIRST_PROCESS_LAUNCH_TIME = "first_process_launch_time";
    public static final String LAST_UPLOAD_STEP_DATA = "last_upload_step_data";

    public static final String EXP_WEEKLY_REPORT_STYLE_TRIGGER = "exp_weekly_report_style_trigger";

    /**
     * Gender and age group are stored under separate keys.
     */
    public static final String USER_GENDER = "user_gender";
    public static final String USER_AGE_GROUP = "user_age_group";

    public static final String DAILY_REPORT_SHOW_TIME = "daily_report_show_time_v2";

    public static final String NEW_USER_DRINK_WATER_GUIDE = "new_user_drink_water_guide";
    public static final String HAS_SHOW_DRINK_WATER_GUIDE = "has_show_drink_water_guide";
    public static final String HAS_HOME_STEP_PAUSE_ADS = "has_home_step_pause_ads";
    public static final String HOME_STEP_PAUSE_ADS = "home_step_pause_ads";

    public static final String DRINK_WATER_TOTAL_NUM = "drink_water_total_num";

    public static final String FLOWER_POP_PUSH_DAILY_TIMES = "flower_pop_push_daily_times";
}
