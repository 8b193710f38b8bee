/*
 * Holds app-wide user settings behind a shared instance. These include install and version
 * history, ad placement switches, the chosen locale, per-user fat-burning workout ids, a saved
 * workout record, gender, a default step goal and two in-memory session flags. Persistent values
 * go through WorkoutPrefs, so WorkoutPrefs.init must run before they are read or written. This
 * class's own init must run before the version and first-launch methods.
 */
package stepcounter.pedometer.steps.steptracker.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.reform.utils.AppInfoUtils;
import stepcounter.pedometer.steps.steptracker.constants.Constants;
import stepcounter.pedometer.steps.steptracker.settings.prefs.WorkoutPrefs;
import stepcounter.pedometer.steps.steptracker.util.LocaleUtils;
import stepcounter.pedometer.steps.steptracker.utils.AdvertiseHelper;
import stepcounter.pedometer.steps.steptracker.utils.JsonUtils;

public class UserSettings {

    public static final String GENDER_KEY = "key_user_gender";

    private static final String LOCALE_KEY = "key_save_locale";
    private static final String WORKOUT_RECORD_KEY = "key_workout_record";
    private static final String FAT_BURNING_KEY = "key_fat_burning_workout";

    private int firstAppVersion;
    private int lastAppVersion;
    private int currentAppVersion;

    private Context appContext;

    private WorkoutPrefs prefs;
    /**
     * Assigned in init and used only by the version and first-launch methods. The other methods
     * use prefs, which holds the same WorkoutPrefs singleton obtained at construction.
     */
    private WorkoutPrefs workoutPrefs;

    @Constants.SortOrder
    private int gender;

    private long sessionStartTime;
    private boolean pendingFlag = false;


    UserSettings() {
        prefs = WorkoutPrefs.getInstance();
        // Read once here. If WorkoutPrefs has not been initialized yet, this is the default 0, and
        // later changes to the stored value are not picked up.
        gender = prefs.getInt(GENDER_KEY, 0);
    }

    public static UserSettings getInstance() {
        return UserSettings.UserSettingsHolder.instance;

    }

    /**
     * Records the first launch time once, then tracks versions. On a first run with version code
     * 5, nothing is stored yet, so first and last become 5 and isVersionChanged is true. After an
     * upgrade to 6, last is 5, first stays 5, and 6 is stored as the new last version.
     */
    public void init(Context context) {
        appContext = context;
        workoutPrefs = WorkoutPrefs.getInstance();
        long savedFirstLaunchTime = getFirstLaunchTime();
        if (savedFirstLaunchTime == 0L) {
            workoutPrefs.putLong("first_process_launch_time", System.currentTimeMillis());
        }
        lastAppVersion = workoutPrefs.getInt("last_active_app_version", 0);
        currentAppVersion = AppInfoUtils.getVersionCode(appContext);
        if (lastAppVersion == 0) {
            workoutPrefs.putInt("first_version_open_app", currentAppVersion);
            firstAppVersion = currentAppVersion;
        } else {
            firstAppVersion = workoutPrefs.getInt("first_version_open_app", 0);
            // When a last version is stored but no first version is, the last version is taken as
            // the first.
            if (firstAppVersion == 0) {
                workoutPrefs.putInt("first_version_open_app", lastAppVersion);
                firstAppVersion = lastAppVersion;
            }
        }
        // lastAppVersion keeps the previous run's value in memory, so isVersionChanged stays true
        // for the whole process.
        if (currentAppVersion != lastAppVersion) {
            workoutPrefs.putInt("last_active_app_version", currentAppVersion);
        }
    }

    public boolean isVersionChanged() {
        return (lastAppVersion != currentAppVersion);
    }

    public boolean isFirstVersion() {
        return firstAppVersion == currentAppVersion;
    }

    public int getLastAppVersion() {
        return lastAppVersion;
    }

    /**
     * Reads workoutPrefs, which init assigns, so this must not be called before init.
     */
    public long getFirstLaunchTime() {
        return workoutPrefs.getLong("first_process_launch_time", 0L);
    }

    public boolean isAdsEnabled(String placement) {
        if (bbase.isDebug()) {
            Log.i("SMSettings", "isAdsOpen: " + placement + " " + bbase.getConfig().getValue(placement));
        }
        boolean open = false;
        // An empty placement checks only the global ad switch. A named placement also needs its
        // remote config boolean, which defaults to false when absent.
        if (TextUtils.isEmpty(placement)) {
            open = AdvertiseHelper.Companion.isShowAds();
        } else if (AdvertiseHelper.Companion.isShowAds() && bbase.getConfig().getBoolean(placement, false)) {
            open = true;
        }
        return open;
    }

    public Locale getLocale() {
        LocaleInFo saved = getSavedLocale();
        // A saved locale wins; otherwise the system locale is used.
        return saved != null
                ? new Locale(saved.getLanguage(), saved.getCountry())
                : LocaleUtils.getSystemLocale(bbase.getContext());
    }

    public LocaleInFo getSavedLocale() {
        LocaleInFo info = null;
        String strInfo = prefs.getString(LOCALE_KEY, "");
        if (!TextUtils.isEmpty(strInfo)) {
            info = JsonUtils.fromJson(strInfo, LocaleInFo.class, 1);
        }
        return info;
    }

    public void saveLocale(LocaleInFo info) {
        String strInfo;
        try {
            strInfo = stepcounter.pedometer.steps.steptracker.util.JsonUtils.toJsonMode(info, 1);
            prefs.putString(LOCALE_KEY, strInfo);
        } catch (IOException e) {
            // A serialization failure leaves the previously saved locale in place.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void clearSavedLocale() {
        prefs.putString(LOCALE_KEY, "");
    }

    // Records the workout id once per logged-in user id.
    public void saveFatBurningWorkout(String workoutId) {
        // Nothing is stored for an empty id or when no user is logged in.
        if (!TextUtils.isEmpty(workoutId)) {
            boolean canSave = false;
            String saved = prefs.getString(FAT_BURNING_KEY, "");
            try {
                JSONObject workouts;
                if (TextUtils.isEmpty(saved)) {
                    workouts = new JSONObject();
                } else {
                    workouts = new JSONObject(saved);
                }
                if (UserManager.getInstance().isLoggedIn()) {
                    LoginUserInfo loginUserInfo = UserManager.getInstance().getLoginUserInfo();
                    if (loginUserInfo != null) {
                        DetailUserInfo userInfo = loginUserInfo.getUserInfo();
                        if (userInfo != null) {
                            // The stored shape maps user id to an array of workout ids. With
                            // {"42":["a"]} and user 42, saving "b" gives {"42":["a","b"]}, while
                            // saving "a" again writes nothing.
                            String userId = "" + userInfo.getUserId();
                            JSONArray ids = workouts.optJSONArray(userId);
                            if (ids != null) {
                                canSave = true;
                                for (int i = 0; i < ids.length(); i++) {
                                    String savedId = ids.optString(i);
                                    if (TextUtils.equals(savedId, workoutId)) {
                                        canSave = false;
                                        break;
                                    }
                                }
                            } else {
                                ids = new JSONArray();
                                canSave = true;
                            }
                            if (canSave) {
                                ids.put(workoutId);
                                workouts.put(userId, ids);
                                prefs.putString(FAT_BURNING_KEY, workouts.toString());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                // Unparseable stored JSON drops every user's saved ids, so the next save starts
                // from an empty object.
                clearFatBurningWorkout();
            }
        }
    }

    private void clearFatBurningWorkout() {
        prefs.remove(FAT_BURNING_KEY);
    }

    public void saveWorkoutRecord(String record) {
        // An empty record removes the key, so getWorkoutRecord then returns the empty default.
        if (TextUtils.isEmpty(record)) {
            prefs.remove(WORKOUT_RECORD_KEY);
        } else {
            prefs.putString(WORKOUT_RECORD_KEY, record);
        }
    }

    public String getWorkoutRecord() {
        return prefs.getString(WORKOUT_RECORD_KEY, "");
    }

    public int getGender() {
        return gender;
    }

    public int getDefaultPlanStep() {
        // Read from PreferenceHelper rather than WorkoutPrefs, falling back to
        // AppConstants.STEP_GOAL_DEFAULT.
        return PreferenceHelper.getInstance().getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT);
    }

    public boolean hasActiveSession() {
        // Zero means no session. The session fields live only in memory and reset when the process
        // restarts.
        return (sessionStartTime != 0);
    }

    public void setSessionStartTime(long time) {
        sessionStartTime = time;
    }

    public void endSessionIfMatch(long time) {
        // Only the matching start time clears the session, so ending an older session leaves a
        // newer one active.
        if (time == sessionStartTime) {
            sessionStartTime = 0;
        }
    }

    public boolean isPendingFlagSet() {
        return pendingFlag;
    }

    public void setPendingFlag(boolean b) {
        pendingFlag = b;
    }

    private static class UserSettingsHolder {

        /**
         * Created when getInstance first touches the holder class. Class initialization makes this
         * creation happen only once, even across threads.
         */
        private static UserSettings instance = new UserSettings();

    }
}
