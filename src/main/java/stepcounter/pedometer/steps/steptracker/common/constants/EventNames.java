/*
 * Defines event name strings grouped by screen or feature: achievements and walking level, the Me
 * page, goal setting, welcome and guide flows, main sections and tabs, trends, ranking, sharing,
 * notifications, rating, daily and history reports, language, clock-in, version update, distance
 * unit, skins, the encourage flow, Google Fit, and a few bubbles and animations. Most values are
 * capitalised words joined by underscores that mirror the field name, but some are lowercase
 * snake-case and one is camelCase. getEventVersion is the only method, and it returns a fixed
 * version label that callers fetch at run time.
 */
package stepcounter.pedometer.steps.steptracker.common.constants;

/**
 * Event name for statistics.
 */
public class EventNames {
    /**
     * Achievement badge and walking level events; their values keep the field's words with each
     * word capitalised, as most entries below do.
     */
    public static final String ACHIEVEMENT_BADGE_SHARE_CLICK = "Achievement_Badge_Share_Click";
    public static final String ACHIEVEMENT_BADGE_DONE = "Achievement_Badge_Done";
    public static final String WALKING_LEVEL_PV = "Walking_Level_PV";
    public static final String WALKING_LEVEL_BACK_CLICK = "Walking_Level_Back_Click";
    public static final String WALKING_LEVEL_ACHIEVEMENT_NUM = "Walking_Level_AchievementNum";
    /**
     * Every Me page event starts with Me_; ME_WEIGH_SET_CLICK and ME_DAILY_REPORT_TIME_CLICK run
     * words together in the value (WeighSet, ReportTime), so search by value, not by field name,
     * when tracing an event.
     */
    public static final String ME_LOGIN_FACEBOOK_CLICK = "Me_Login_Facebook_Click";
    public static final String ME_LOGIN_GOOGLE_CLICK = "Me_Login_Google_Click";
    public static final String ME_MODIFY_AVATAR_CLICK = "Me_Modify_Avatar_Click";
    public static final String ME_WEIGH_SET_CLICK = "Me_WeighSet_Click";
    public static final String ME_DAILY_GOAL_CLICK = "Me_Daily_Goal_Click";
    public static final String ME_DAILY_REPORT_TIME_CLICK = "Me_Daily_ReportTime_Click";
    public static final String ME_NOTIFICATION_STATE = "Me_Notification_State";
    public static final String ME_TRACK_STEP_SWITCH = "Me_Track_Step_Switch";
    public static final String ME_FEEDBACK_CLICK = "Me_Feedback_Click";
    public static final String ME_LOGOUT_CLICK = "Me_Logout_Click";
    public static final String ME_SHARE_CLICK = "Me_Share_Click";
    /**
     * Three goal-setting dialog events share the Set_Goal_ prefix.
     */
    public static final String SET_GOAL_DIALOG_PV = "Set_Goal_Dialog_PV";
    public static final String SET_GOAL_STEP_CLICK = "Set_Goal_Step_Click";
    public static final String SET_GOAL_CANCEL_CLICK = "Set_Goal_Cancel_Click";
    /**
     * Welcome screen events, including three for the phone-state prompt: shown, denied and
     * granted.
     */
    public static final String WELCOME_ACTIVITY_PV = "Welcome_Activity_PV";
    public static final String WELCOME_ACTIVITY_PHONE_STATE_SHOW = "Welcome_Activity_PhoneState_Show";
    public static final String WELCOME_ACTIVITY_PHONE_STATE_DENY = "Welcome_Activity_PhoneState_Deny";
    public static final String WELCOME_ACTIVITY_PHONE_STATE_GRANTED = "Welcome_Activity_PhoneState_Granted";
    /**
     * Guide events for the height, weight and goal step pages; GUIDE_GOAL_GO_CLICK and the guide
     * skip and login events are defined further down.
     */
    public static final String GUIDE_HEIGHT_WEIGHT_PV = "Guide_Height_Weight_PV";
    public static final String GUIDE_GOAL_STEP_PV = "Guide_Goal_Step_PV";
    public static final String GUIDE_HEIGHT_NEXT_CLICK = "Guide_Height_Next_Click";
    /**
     * One *_PV event for each of five sections: main, ranking, trends, achievement and me.
     */
    public static final String MAIN_FRAGMENT_PV = "Main_Fragment_PV";
    public static final String RANKING_FRAGMENT_PV = "Ranking_Fragment_PV";
    public static final String TRENDS_FRAGMENT_PV = "Trends_Fragment_PV";
    public static final String ACHIEVEMENT_PAGE_PV = "Achievement_Page_PV";
    public static final String ME_PAGE_PV = "Me_Page_PV";
    /**
     * Trends events: buttons for steps and health, then week, month and year views for steps, each
     * with a PV form and a Click form.
     */
    public static final String TRENDS_STEPS_BUTTON_CLICK = "Trends_Steps_Button_Click";
    public static final String TRENDS_HEALTH_BUTTON_CLICK = "Trends_Health_Button_Click";
    public static final String TRENDS_STEPS_PAGE_PV = "Trends_Steps_Page_PV";
    public static final String TRENDS_STEPS_WEEK_PV = "Trends_Steps_Week_PV";
    public static final String TRENDS_STEPS_MONTH_PV = "Trends_Steps_Month_PV";
    public static final String TRENDS_STEPS_YEAR_PV = "Trends_Steps_Year_PV";
    public static final String TRENDS_STEPS_WEEK_CLICK = "Trends_Steps_Week_Click";
    /**
     * WEEK_REPORT_CLICK sits among the trends events, but its value is all lowercase and has no
     * Trends_ prefix.
     */
    public static final String WEEK_REPORT_CLICK = "week_report_click";
    public static final String TRENDS_STEPS_MONTH_CLICK = "Trends_Steps_Month_Click";
    public static final String TRENDS_STEPS_YEAR_CLICK = "Trends_Steps_Year_Click";
    /**
     * Health trend events for the Step, Calory, Distance and ActTime items, followed by the health
     * page, weight setting and its blank state.
     */
    public static final String TRENDS_HEALTH_STEP_CLICK = "Trends_Health_Step_Click";
    public static final String TRENDS_HEALTH_CALORY_CLICK = "Trends_Health_Calory_Click";
    public static final String TRENDS_HEALTH_DISTANCE_CLICK = "Trends_Health_Distance_Click";
    public static final String TRENDS_HEALTH_ACT_TIME_CLICK = "Trends_Health_ActTime_Click";
    public static final String TRENDS_HEALTH_PAGE_PV = "Trends_Health_Page_PV";
    public static final String TRENDS_HEALTH_WEIGHT_SET_CLICK = "Trends_Health_WeightSet_Click";
    public static final String TRENDS_HEALTH_BLANK_STATE_SHOW = "Trends_Health_BlankState_Show";
    public static final String TRENDS_HEALTH_BLANK_STATE_CLICK = "Trends_Health_BlankState_Click";
    /**
     * Achievement page clicks and the badge dialog; ACHIEVEMENT_BADGE_CANCEL_CLICK is defined
     * further down.
     */
    public static final String ACHIEVEMENT_WALKING_LEVEL_CLICK = "Achievement_WalkingLevel_Click";
    public static final String ACHIEVEMENT_BADGE_CLICK = "Achievement_Badge_Click";
    public static final String ACHIEVEMENT_BADGE_DIALOG_PV = "Achievement_Badge_Dialog_PV";
    /**
     * Ranking events; more ranking clicks for date change, history, and the country and friend
     * tabs appear later.
     */
    public static final String RANKING_INVITE_CLICK = "Ranking_Invite_Click";
    public static final String RANKING_LOGIN_CLICK = "Ranking_Login_Click";
    public static final String RANKING_BLANK_VIEW_SHOW = "Ranking_Blank_View_Show";
    /**
     * The only camelCase value in the class.
     */
    public static final String SHOW_CLOCK_IN_NOTIFICATION = "showClockInNotification";
    /**
     * App-share events for view and close, plus one click each for the Fb, Twitter, Ins and other
     * targets; the daily-report share events below repeat the same set under Share_Daily_.
     */
    public static final String SHARE_APP_PV = "Share_App_PV";
    public static final String SHARE_APP_CLOSE_CLICK = "Share_App_Close_Click";
    public static final String SHARE_APP_FB_CLICK = "Share_App_Fb_Click";
    public static final String SHARE_APP_TWITTER_CLICK = "Share_App_Twitter_Click";
    public static final String SHARE_APP_INS_CLICK = "Share_App_Ins_Click";
    public static final String SHARE_APP_OTHER_CLICK = "Share_App_Other_Click";
    /**
     * Notification events by kind: snooze, daily (show, check, later), steps, and a clock-in
     * click.
     */
    public static final String NOTIFICATION_SNOOZE_SHOW = "Notification_Snooze_Show";
    public static final String NOTIFICATION_SNOOZE_CLICK = "Notification_Snooze_Click";
    public static final String NOTIFICATION_DAILY_SHOW = "Notification_Daily_Show";
    public static final String NOTIFICATION_DAILY_CHECK = "Notification_Daily_Check";
    public static final String NOTIFICATION_DAILY_LATER = "Notification_Daily_Later";
    public static final String NOTIFICATION_STEPS_SHOW = "Notification_Steps_Show";
    public static final String NOTIFICATION_STEPS_CLICK = "Notification_Steps_Click";
    public static final String NOTIFICATION_CLOCK_IN_CLICK = "Notification_Clock_In_Click";
    /**
     * Guide skip and login events; GUIDE_LOGIN_GOOGLE_SUCCESS is listed later, next to the
     * encourage login click.
     */
    public static final String GUIDE_SKIP_CLICK = "Guide_Skip_Click";
    public static final String GUIDE_LOGIN_FB_PV = "Guide_Login_Fb_PV";
    public static final String GUIDE_LOGIN_CLICK = "Guide_Login_Click";
    /**
     * Rating dialog events; one and two stars are here, and three to five stars follow
     * CLOCK_IN_DIALOG_SHOW, so each star count from one to five has an event.
     */
    public static final String RATE_DIALOG_PV = "Rate_Dialog_PV";
    public static final String RATE_DIALOG_CANCEL = "Rate_Dialog_Cancell";
    /**
     * Carries no screen prefix, unlike LANGUAGE_SYSTEM_BACK_CLICK below.
     */
    public static final String SYSTEM_BACK_CLICK = "System_Back_Click";
    public static final String RATE_ONE_STAR_CLICK = "Rate_One_Star_Click";
    public static final String RATE_TWO_STAR_CLICK = "Rate_Two_Star_Click";
    public static final String GUIDE_GOAL_GO_CLICK = "Guide_Goal_Go_Click";
    /**
     * Tab clicks for the same five sections as the *_PV events above.
     */
    public static final String TAB_TRENDS_CLICK = "Tab_Trends_Click";
    public static final String TAB_RANKING_CLICK = "Tab_Ranking_Click";
    public static final String TAB_MAIN_CLICK = "Tab_Main_Click";
    public static final String TAB_ACHIEVEMENT_CLICK = "Tab_Achievement_Click";
    public static final String TAB_ME_CLICK = "Tab_Me_Click";
    /**
     * Main screen clicks; MAIN_ACHIEVEMENT_CLICK is added later.
     */
    public static final String MAIN_WILL_MILL_CLICK = "Main_WillMill_Click";
    public static final String MAIN_LEVEL_CLICK = "Main_Level_Click";
    /**
     * Daily report events, with two lowercase set_* clicks mixed in, then detail, history, share
     * and close actions.
     */
    public static final String DAILY_REPORT_PV = "Daily_Report_PV";
    public static final String SET_TARGET_WEIGHT_CLICK = "set_target_weight_click";
    public static final String SET_HEIGHT_CLICK = "set_height_click";
    public static final String DAILY_REPORT_DETAIL_CLICK = "Daily_Report_Detail_Click";
    public static final String DAILY_REPORT_DETAIL_PV = "Daily_Report_Detail_PV";
    public static final String DAILY_REPORT_HISTORY_CLICK = "Daily_Report_History_Click";
    public static final String DAILY_REPORT_SHARE_CLICK = "Daily_Report_Share_Click";
    public static final String DAILY_REPORT_CLOSE_CLICK = "Daily_Report_Close_Click";
    /**
     * Daily-report share events mirror the app-share set: PV, Fb, Twitter, Ins, other and close.
     */
    public static final String SHARE_DAILY_REPORT_PV = "Share_Daily_Report_PV";
    public static final String SHARE_DAILY_FB_CLICK = "Share_Daily_Fb_Click";
    public static final String SHARE_DAILY_TWITTER_CLICK = "Share_Daily_Twitter_Click";
    public static final String SHARE_DAILY_INS_CLICK = "Share_Daily_Ins_Click";
    public static final String SHARE_DAILY_OTHER_CLICK = "Share_Daily_Other_Click";
    public static final String SHARE_DAILY_CLOSE_CLICK = "Share_Daily_Close_Click";
    /**
     * History report page and item events.
     */
    public static final String HISTORY_REPORT_PV = "History_Report_PV";
    public static final String HISTORY_REPORT_ITEM_CLICK = "History_Report_Item_Click";
    /**
     * Ranking date and history clicks, then an encourage login button click and a Google login
     * success from the guide.
     */
    public static final String RANKING_CHANGE_DATE_CLICK = "Ranking_Change_Date_Click";
    public static final String RANKING_HISTORY_CLICK = "Ranking_History_Click";
    public static final String ENCOURAGE_LOGIN_BTN_CLICK = "Encourage_Login_Btn_Click";
    public static final String GUIDE_LOGIN_GOOGLE_SUCCESS = "Guide_Login_Google_Success";
    /**
     * Language events, where opening from Me, saving, the back button and the system back are each
     * recorded separately.
     */
    public static final String ME_LANGUAGE_CLICK = "Me_Language_Click";
    public static final String LANGUAGE_OPTION_SAVE_CLICK = "Language_Option_Save_Click";
    public static final String LANGUAGE_OPTION_BACK_CLICK = "Language_Option_Back_Click";
    public static final String LANGUAGE_SYSTEM_BACK_CLICK = "Language_System_Back_Click";
    /**
     * Ranking tab clicks for country and friend, and a click on Me within the country ranking.
     */
    public static final String RANK_COUNTRY_TAB_CLICK = "Rank_Country_Tab_Click";
    public static final String RANK_FRIEND_TAB_CLICK = "Rank_Friend_Tab_Click";
    public static final String RANK_COUNTRY_ME_CLICK = "Rank_Country_Me_Click";
    /**
     * Clock-in clicks from the dialog and from the page use matching suffixes (I_Am_Awake,
     * Accept_Challenge, btn), so each pair differs only in Dialog versus Page; the float icon is a
     * third source.
     */
    public static final String CLICK_CLOCK_IN_DIALOG_I_AM_AWAKE = "Click_Clock_In_Dialog_I_Am_Awake";
    public static final String CLICK_CLOCK_IN_DIALOG_ACCEPT_CHALLENGE = "Click_Clock_In_Dialog_Accept_Challenge";
    public static final String CLICK_CLOCK_IN_DIALOG_CLOSE = "Click_Clock_In_Dialog_Close";
    public static final String CLICK_CLOCK_IN_PAGE_I_AM_AWAKE = "Click_Clock_In_Page_I_Am_Awake";
    public static final String CLICK_CLOCK_IN_PAGE_ACCEPT_CHALLENGE = "Click_Clock_In_Page_Accept_Challenge";
    public static final String CLICK_CLOCK_IN_FLOAT_ICON = "Click_Clock_In_Float_icon";
    public static final String CLICK_CLOCK_IN_DIALOG_BTN = "Click_Clock_In_Dialog_btn";
    public static final String CLICK_CLOCK_IN_PAGE_BTN = "Click_Clock_In_Page_btn";
    /**
     * Task entry icon, step goal notification and main achievement clicks.
     */
    public static final String CLICK_TASK_ENTRY_ICON = "Click_Task_Entry_Icon";
    public static final String CLICK_NOTIFICATION_STEP_GOAL = "Click_Notification_Step_Goal";
    public static final String MAIN_ACHIEVEMENT_CLICK = "Main_Achievement_Click";
    /**
     * Version update events: a general skip, and for the Me page a skip, a confirm and a from-Me
     * click.
     */
    public static final String CLICK_VERSION_UPDATE_SKIP = "Click_Version_Update_Skip";
    public static final String CLICK_VERSION_UPDATE_SKIP_AGAIN = "Click_Version_Update_Skip";
    public static final String CLICK_VERSION_UPDATE_SKIP_ME = "Click_Version_Update_Skip_Me";
    public static final String CLICK_VERSION_UPDATE_CONFIRM_ME = "Click_Version_Update_Confirm_Me";
    public static final String CLICK_VERSION_UPDATE_FROM_ME = "Click_Version_Update_From_Me";
    public static final String CLOCK_IN_DIALOG_SHOW = "Clock_In_Dialog_Show";
    public static final String RATE_THREE_STAR_CLICK = "Rate_Three_Star_Click";
    public static final String RATE_FOUR_STAR_CLICK = "Rate_Four_Star_Click";
    public static final String RATE_FIVE_STAR_CLICK = "Rate_Five_Star_Click";
    /**
     * Distance unit events: opening from Me, then save and cancel.
     */
    public static final String ME_DISTANCE_UNIT_CLICK = "Me_Distance_Unit_Click";
    public static final String DISTANCE_UNIT_SAVE_CLICK = "Distance_Unit_Save_Click";
    public static final String DISTANCE_UNIT_CANCEL_CLICK = "Distance_Unit_Cancel_Click";
    public static final String ACHIEVEMENT_BADGE_CANCEL_CLICK = "Achievement_Badge_Cancel_Click";
    /**
     * One usage event for each skin: City, Sea and Tree.
     */
    public static final String SKIN_USE_CITY = "Skin_Use_City";
    public static final String SKIN_USE_SEA = "Skin_Use_Sea";
    public static final String SKIN_USE_TREE = "Skin_Use_Tree";
    /**
     * Encourage flow events for the entry, screen, card, activity, preview, share, detail,
     * completion and login stages, mostly as PV and Click pairs.
     */
    public static final String ENCOURAGE_ENTER_PV = "Encourage_Enter_PV";
    public static final String ENCOURAGE_ENTER_CLICK = "Encourage_Enter_Click";
    public static final String ENCOURAGE_SCREEN_PV = "Encourage_Screen_PV";
    public static final String ENCOURAGE_SCREEN_CLICK = "Encourage_Screen_Click";
    public static final String ENCOURAGE_CARD_PV = "Encourage_Card_PV";
    public static final String ENCOURAGE_CARD_CLICK = "Encourage_Card_Click";
    public static final String ENCOURAGE_ACTIVITY_PV = "Encourage_Activity_PV";
    public static final String ENCOURAGE_PREVIEW_CLICK = "Encourage_Preview_Click";
    public static final String ENCOURAGE_SHARE_CLICK = "Encourage_Share_Click";
    public static final String ENCOURAGE_DETAIL_PV = "Encourage_Detail_PV";
    public static final String ENCOURAGE_DETAIL_SHARE_CLICK = "Encourage_Detail_Share_Click";
    public static final String ENCOURAGE_COMPLETE_PV = "Encourage_Complete_PV";
    public static final String ENCOURAGE_COMPLETE_CLICK = "Encourage_Complete_Click";
    public static final String ENCOURAGE_COMPLETE_CLOSE = "Encourage_Complete_Close";
    public static final String ENCOURAGE_LOGIN_PV = "Encourage_Login_PV";
    public static final String ENCOURAGE_LOGIN_SKIP_CLICK = "Encourage_Login_Skip_Click";
    /**
     * Clock-in dialog events named after the condition met: not shown for achievement, today
     * dealed, install day or clock-in time; shown or not depending on an earlier clock-in; clicked
     * with or without login.
     */
    public static final String CLOCK_IN_DIALOG_NOT_SHOW_ACHIEVEMENT = "Clock_In_Dialog_Not_Show_Achievement";
    public static final String CLOCK_IN_DIALOG_NOT_SHOW_TODAY_DEALED = "Clock_In_Dialog_Not_Show_Today_Dealed";
    public static final String CLOCK_IN_DIALOG_CLOCKED_BEFORE = "Clock_In_Dialog_Clocked_Before";
    public static final String CLOCK_IN_DIALOG_SHOW_CLOCKED_BEFORE = "Clock_In_Dialog_Show_Clocked_Before";
    public static final String CLOCK_IN_DIALOG_NOT_CLOCKED_BEFORE = "Clock_In_Dialog_Not_Clocked_Before";
    public static final String CLOCK_IN_DIALOG_NOT_SHOW_INSTALL_DAY = "Clock_In_Dialog_Not_Show_Install_Day";
    public static final String CLOCK_IN_DIALOG_SHOW_NOT_CLOCKED_BEFORE = "Clock_In_Dialog_Show_Not_Clocked_Before";
    public static final String CLOCK_IN_DIALOG_CLICK_HAS_LOGIN = "Clock_In_Dialog_Click_Has_Login";
    public static final String CLOCK_IN_DIALOG_CLICK_NOT_LOGIN = "Clock_In_Dialog_Click_Not_Login";
    public static final String CLOCK_IN_DIALOG_NOT_CLOCK_IN_TIME = "Clock_In_Dialog_Not_Clock_In_Time";

    /**
     * Google Fit usage, exception and guide events use lowercase snake-case values, as do all
     * remaining fields below.
     */
    public static final String GOOGLE_FIT_USAGE = "google_fit_usage";
    public static final String GOOGLE_FIT_EXCEPTION = "google_fit_exception";
    public static final String CONNECT_TO_GOOGLE_FIT_GUIDE = "connect_to_google_fit_guide";

    public static final String BMI_CHANGE = "bmi_change";

    public static final String MAIN_FLOWER_BUBBLE = "main_flower_bubble";

    public static final String COIN_BUBBLE_TOTAL = "coin_bubble_total";
    public static final String ACHIEVEMENT_ANIMATION_POP = "achievement_animation_pop";

    /**
     * Returns a fixed "1". Because this is a method call, the value is read at run time rather
     * than copied into callers like the constant fields, so changing it does not require
     * recompiling the classes that call it.
     */
    public static String getEventVersion() {
        return "1";
    }
}
