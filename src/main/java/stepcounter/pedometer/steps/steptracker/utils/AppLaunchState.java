/*
 * Records first-launch facts in preferences through PreferenceHelper and answers questions about
 * them. The install date string and the install timestamp are each written only when their key is
 * absent, so later calls keep the first value. hasPassedDays measures whole days since that
 * timestamp, and a stored version code lets callers check whether the last active build was 145.
 * The class also holds a holder-idiom singleton with an in-memory enabled flag, and it formats the
 * device's current UTC offset.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import com.daltedex.business.utils.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;

import java.util.Calendar;
import java.util.Locale;

public class AppLaunchState {
    public static final String AFTER_INSTALL_APP_THREE_DAY = "AfterInstallAppThreeDay";

    /**
     * Put-if-absent: calling this on every launch leaves the first recorded date in place.
     */
    public static void saveInstallDate() {
        if (!PreferenceHelper.getInstance().contains("install_app_date")) {
            PreferenceHelper.getInstance().putString("install_app_date", StepDataDao.getTodayDate());
        }
    }

    /**
     * Like saveInstallDate, this keeps the first launch time; hasPassedDays depends on this value
     * not moving.
     */
    public static void saveInstallTime() {
        if (!PreferenceHelper.getInstance().contains(AFTER_INSTALL_APP_THREE_DAY)) {
            PreferenceHelper.getInstance().putLong(AFTER_INSTALL_APP_THREE_DAY, System.currentTimeMillis());
        }
    }

    public static final String IS_FIRST_LOGIN_DEVICE = "is_first_login_device";

    public static final void clearFirstLoginFlag() {
        PreferenceHelper.getInstance().putBoolean(IS_FIRST_LOGIN_DEVICE, false);
    }

    /**
     * Falls back to the current time when nothing is stored, so elapsed time computed from the
     * result is zero rather than measured from the epoch.
     */
    public static long getInstallTime() {
        long currentTime = System.currentTimeMillis();
        return PreferenceHelper.getInstance().getLong(AFTER_INSTALL_APP_THREE_DAY, currentTime);
    }

    /**
     * n <= 0 returns true without reading preferences, and a missing timestamp (the -1 default)
     * returns false. Elapsed milliseconds are floor-divided into whole days, so 71 hours counts as
     * 2 days and hasPassedDays(3) stays false until a full 72 hours have passed.
     */
    public static boolean hasPassedDays(int n) {
        if (n <= 0) return true;
        long installTime = PreferenceHelper.getInstance().getLong(AFTER_INSTALL_APP_THREE_DAY, -1L);
        if (installTime == -1) return false;
        long currentTime = System.currentTimeMillis();
        // 86400000 = 1000 * 60 * 60 * 24
        return (currentTime - installTime) / 86400000 >= n;
    }

    public static boolean isAfterInstallThreeDays() {
        return hasPassedDays(3);
    }

    public static final String LAST_ACTIVE_VERSION_CODE = "last_active_version_code";

    /**
     * -1 means saveActiveVersionCode has never run, so isActiveVersionCurrent is false in that
     * case.
     */
    public static int getLastActiveVersionCode() {
        return PreferenceHelper.getInstance().getInt(LAST_ACTIVE_VERSION_CODE, -1);
    }

    public static void saveActiveVersionCode() {
        PreferenceHelper.getInstance().putInt(LAST_ACTIVE_VERSION_CODE, 145);
    }

    public static boolean isActiveVersionCurrent() {
        return getLastActiveVersionCode() == 145;
    }

    /**
     * Held only on the singleton instance and never persisted, so it reverts to false in each new
     * process.
     */
    private boolean enabled;


    private static class InstanceHolder {
        private static AppLaunchState instance = new AppLaunchState();
    }

    public static AppLaunchState getInstance() {
        return InstanceHolder.instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
    public static  String getTimeZoneOffset(){
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        int offset = zoneOffset + dstOffset;
        // The offset adds the standard zone offset and the daylight-saving offset, then divides by
        // AppConstants.ONE_HOUR_MILLIS with integer division. "%+03d" forces a sign and two
        // digits, the minutes are always written as ":00", and any remainder of the division is
        // dropped.
        return "GMT"+String.format(Locale.US, "%+03d:00", offset /AppConstants.ONE_HOUR_MILLIS);
    }

}
