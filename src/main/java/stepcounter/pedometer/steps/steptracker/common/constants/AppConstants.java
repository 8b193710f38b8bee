/*
 * Collects the app-wide constants: action strings for alarms, notifications and a service, paired
 * notification tags, integer codes, step-goal and body defaults, time spans in milliseconds, and
 * many string keys named after settings and state. Every field is public static final and nothing
 * is computed at run time, so the class holds no state and needs no call order. Primitive and
 * String constants like these are inlined by the Java compiler, so a class built against an old
 * value keeps it until it is recompiled.
 */
package stepcounter.pedometer.steps.steptracker.common.constants;

public class AppConstants {

    /**
     * The eight *_ALARM_ACTION values, four here and four at the end of the class, are all
     * distinct lowercase strings.
     */
    public static final String WORKOUT_IN_ALARM_ACTION = "workout_in_alarm_action";

    public static final String WEEKLY_ALARM_ACTION = "weekly_alarm_action";

    public static final String YESTERDAY_STEP_GAME_ALARM_ACTION = "yesterday_step_game_alarm_action";

    public static final String TODAY_STEP_GAME_ALARM_ACTION = "today_step_game_alarm_action";

    /**
     * The SPORT_NOTIFICATION_* actions share one dotted prefix and differ only in their last
     * segment or two; SNOOZE_START is SNOOZE with .start appended, so a prefix test on the snooze
     * value would also match it, and the same holds for WEEKLY and WEEKLY_DELETE further down.
     */
    public static final String SPORT_NOTIFICATION_SNOOZE = "daltedex.steps.sport.notification.snooze";

    public static final String SPORT_NOTIFICATION_START = "daltedex.steps.sport.notification.start";

    public static final String SPORT_NOTIFICATION_SNOOZE_START = "daltedex.steps.sport.notification.snooze.start";

    public static final String SPORT_NOTIFICATION_DISMISS = "daltedex.steps.sport.notification.dismiss";

    public static final String SPORT_NOTIFICATION_GO_MAIN = "daltedex.steps.sport.notification.gomain";

    public static final String SPORT_NOTIFICATION_CLOCK_IN = "daltedex.steps.sport.notification.clock_in";

    public static final String SERVICE_ACTION = "service_action";

    /**
     * Each ACTION_* value starts with action_; ACTION_UPLOAD_FRIENDS_INFO's value runs friendsinfo
     * together with no underscore, so copy values exactly rather than rebuilding them from field
     * names.
     */
    public static final String ACTION_RESET_DATA = "action_reset_data";

    public static final String ACTION_UPLOAD_DATA = "action_upload_data";
    public static final String ACTION_UPLOAD_HISTORY_DATA = "action_upload_history_data";

    public static final String ACTION_UPLOAD_FRIENDS_INFO = "action_upload_friendsinfo";

    public static final String ACTION_OPEN_NOTIFICATION = "action_open_notification";

    public static final String ACTION_PAUSE_STEP_COUNT = "action_pause_step_count";

    public static final String ACTION_RESTART_STEP_COUNT = "action_restart_step_count";

    public static final String ACTION_CLOSE_NOTIFICATION = "action_close_notification";

    public static final String ACTION_REQUEST_DATA = "action_request_data";
    public static final String ACTION_UPDATE_STEP_DATA = "action_update_step_data";
    public static final String BEAN_STEPS_RECORD = "bean_steps_record";

    public static final String SHOW_DAILY_REPORT = "show_daily_report";

    /**
     * The integer codes fall into groups by leading digit, 1000x, 2000x and 3000x, and every value
     * in this class, together with DEFAULT_NOTIFY_ID, is distinct.
     */
    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;

    public static final String NEED_SHOW_GUIDE = "need_show_guide";
    public static final String TARGET_TAB = "taget_tab";
    public static final String TARGET_TAB_ME = "taget_tab_me";

    /**
     * Clock-in, weekly, permanent, daily and snooze each get a pair made of a *_NOTIFY_TAG ending
     * in _01 and a shorter *_TAG; only this short tag uses a hyphen, while the long one uses
     * underscores.
     */
    public static final String CLOCK_IN_NOTIFY_TAG = "clock_in_01";
    public static final String CLOCK_IN_TAG = "clock-in";

    public static final int DEFAULT_NOTIFY_ID = 100;

    public static final String LOGIN_FROM_REFER_KEY = "LOGIN_FROM_REFER";

    public static final String NOTI_MAIN_PAGE = "NotiMainPage";

    public static final String TAB_EXTRA = "tab";

    public static final String LAST_ACTIVE_APP_VERSION = "last_active_app_version";
    public static final String FIRST_VERSION_OPEN_APP = "first_version_open_app";

    public static final String LAST_TIME_OPEN_STEP_COUNT_DG = "last_time_open_step_count_dg";
    public static final String LAST_TIME_OPEN_STEP_COUNT_DG_TIMES = "last_time_open_step_count_dg_times";
    public static final String INIT_WEIGHT_DG_HAS_SHOWN = "init_weight_dg_has_shown";

    public static final String SPORT_NOTIFICATION_WEEKLY = "daltedex.steps.sport.notification.weekly";
    public static final String SPORT_NOTIFICATION_WEEKLY_DELETE = "daltedex.steps.sport.notification.weekly.delete";
    public static final int CODE_20008 = 20008;
    public static final String WEEKLY_NOTIFY_TAG = "weekly_01";
    public static final String WEEKLY_TAG = "weekly";

    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;

    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
    public static final int CODE_20006 = 20006;

    public static final String PERMANENT_NOTIFY_TAG = "step_permanent_01";
    public static final String PERMANENT_TAG = "permanent";

    public static final String DAILY_NOTIFY_TAG = "step_daily_01";

    public static final String DAILY_TAG = "daily";

    public static final String SNOOZE_NOTIFY_TAG = "step_snooze_01";
    public static final String SNOOZE_TAG = "snooze";

    public static final int CODE_30001 = 30001;
    public static final int CODE_30002 = 30002;

    /**
     * The default goal of 7500 lies between the minimum of 4000 and the recommended 8000, which
     * makes it 500 below the recommended value.
     */
    public static final int STEP_GOAL_MIN = 4000;

    public static final int STEP_GOAL_RECOMMENDED = 8000;

    public static final int STEP_GOAL_DEFAULT = 7500;

    /**
     * 1000 ms × 60 s × 60 min = 3,600,000, well inside int range; a day would still fit
     * (86,400,000), but spans beyond about 24 days pass the int maximum of 2,147,483,647 and need
     * long arithmetic.
     */
    public static final int ONE_HOUR_MILLIS = 1000 * 60 * 60;

    /**
     * 200 × 1000 = 200,000 ms, which is 200 seconds or 3 minutes 20 seconds.
     */
    public static final int ALARM_DELAY_MILLIS = 200 * 1000;

    /**
     * The body defaults come as int and float pairs with equal values, 170 cm and 60 kg, so change
     * both members of a pair together or int and float users will disagree.
     */
    public static final int HEIGHT_DEFAULT_CM = 170;

    public static final int WEIGHT_DEFAULT_KG = 60;

    public static final float HEIGHT_DEFAULT_CM_FLOAT = 170;

    public static final float WEIGHT_DEFAULT_KG_FLOAT = 60;

    /**
     * From here on the values are lowercase snake-case key strings. Several of them differ from
     * their field names, such as promition_info for PROMOTION_INFO and taget_tab for TARGET_TAB
     * above, so always copy the value itself.
     */
    public static final String IS_SET_HEALTH_DATA = "is_set_health_data";

    public static final String IS_SET_PUSH_REMINDER = "is_set_push_reminder";

    public static final String KEY_START_AUTO = "key_start_auto";

    public static final String DEFAULT_PLAN_STEP = "default_plan_step";

    public static final String USER_HEIGHT = "user_height";

    public static final String SHOW_STEP_NOTIFICATION = "show_step_notification";

    public static final String CURRENT_SKIN_TYPE = "current_skin_type";
    public static final String DAILY_REPORT_ALARM_TIME = "daily_report_alarm_time";

    public static final String PAUSE_STEP_COUNT_KEY = "pause_step_count";

    public static final String HAS_SHOW_TODAY_REPORT = "has_show_today_report";
    public static final String SHOW_RATE_TIME = "show_rate_time";

    public static final String DISTANCE_UNIT = "distance_unit";

    public static final String LOGOUT_TIME = "logout_time";
    public static final String LOGOUT_USER_ID = "logout_user_id";
    public static final String LAST_SYNC_TIME = "last_sync_time";

    public static final String INVITER_FB_ID = "inviter_fb_id";
    public static final String INVITER_USER_ID = "inviter_user_id";
    public static final String PROMOTION_INFO = "promition_info";

    public static final String LAST_COMPLETE_INDEX = "last_complete_index";
    public static final String RECORD_LIST_CACHE = "record_list_cache";
    public static final String NEED_DELAY_SHOW = "need_delay_show";
    public static final String INVITE_LIST_CACHE = "invite_list_cache";
    public static final String HAS_BIND_PHONE ="has_bind_phone";

    public static final String HAS_BIND_FACEBOOK = "has_bind_facebook";

    /**
     * These last four alarm actions use the same lowercase *_alarm_action form as the four at the
     * top of the class.
     */
    public static final String UPLOAD_ALARM_ACTION = "upload_alarm_action";

    public static final String SNOOZE_ALARM_ACTION = "snooze_alarm_action";

    public static final String DAILY_ALARM_ACTION = "daily_alarm_action";

    public static final String CLOCK_IN_ALARM_ACTION = "clock_in_alarm_action";

}
