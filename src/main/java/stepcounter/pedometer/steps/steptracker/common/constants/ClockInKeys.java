/*
 * Holds six string key names for clock-in dialog bookkeeping: a first-show flag, first use and
 * install dates, the last clock-in time, and the last dialog date and time.
 */
package stepcounter.pedometer.steps.steptracker.common.constants;

public class ClockInKeys {
    public static final String IS_FIRST_SHOW_CLOCK_IN_DIALOG = "is_first_show_clock_in_dialog";
    public static final String FIRST_USE_APP_TIME = "first_use_app_time";

    public static final String INSTALL_APP_DATE = "install_app_date";
    public static final String LAST_CLOCK_IN_TIME = "last_clock_in_time";
    public static final String LAST_SHOW_DIALOG_DATE = "last_show_dialog_date";
    public static final String LAST_SHOW_DIALOG_TIME = "last_show_dialog_time";
}
