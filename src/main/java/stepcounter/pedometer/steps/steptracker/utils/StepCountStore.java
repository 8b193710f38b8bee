/*
 * Reads and writes step-counter values through the PreferenceHelper singleton, one key per value.
 * The class has no fields, so every instance sees the same stored values. Each getter supplies its
 * own default when its key is absent.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import com.daltedex.business.utils.PreferenceHelper;

public class StepCountStore {

    public static final String PRE_SYSTEM_STEP_COUNT_KEY = "pre_system_step_count";
    public static final String USE_PRE_SYSTEM_STEP_COUNT_KEY = "is_use_pre_system_step_count";
    public static final String CURRENT_STEP_COUNT_KEY = "current_step_count";
    public static final String TYPE_COUNTER_STEP_COUNT_KEY = "type_counter_step_count";
    public static final String TYPE_DETECTOR_STEP_COUNT_KEY = "type_detector_step_count";
    public static final String SAVE_ANALYZE_DATE_KEY = "save_analyze_date";


    public void setPreSystemStepCount(int count) {
        PreferenceHelper.getInstance().putInt(PRE_SYSTEM_STEP_COUNT_KEY, count);
    }

    /**
     * Returns -1 when nothing has been stored, which cannot be told apart from a stored -1.
     */
    public int getPreSystemStepCount() {
        return PreferenceHelper.getInstance().getInt(PRE_SYSTEM_STEP_COUNT_KEY, -1);
    }


    public void setUsePreSystemStepCount(boolean isUse) {
        PreferenceHelper.getInstance().putBoolean(USE_PRE_SYSTEM_STEP_COUNT_KEY, isUse);
    }

    /**
     * Defaults to true until something stores false.
     */
    public boolean isUsePreSystemStepCount() {
        return PreferenceHelper.getInstance().getBoolean(USE_PRE_SYSTEM_STEP_COUNT_KEY, true);
    }

    public void setCurrentStepCount(int count) {
        PreferenceHelper.getInstance().putInt(CURRENT_STEP_COUNT_KEY, count);
    }

    public int getCurrentStepCount() {
        return PreferenceHelper.getInstance().getInt(CURRENT_STEP_COUNT_KEY, 0);
    }


    public void setTypeCounterStepCount(int count) {
        PreferenceHelper.getInstance().putInt(TYPE_COUNTER_STEP_COUNT_KEY, count);
    }

    public int getTypeCounterStepCount() {
        return PreferenceHelper.getInstance().getInt(TYPE_COUNTER_STEP_COUNT_KEY, 0);
    }

    public void setTypeDetectorStepCount(int count) {
        PreferenceHelper.getInstance().putInt(TYPE_DETECTOR_STEP_COUNT_KEY, count);
    }

    public int getTypeDetectorStepCount() {
        return PreferenceHelper.getInstance().getInt(TYPE_DETECTOR_STEP_COUNT_KEY, 0);
    }

    public void setSaveAnalyzeDate(String dateStr) {
        PreferenceHelper.getInstance().putString(SAVE_ANALYZE_DATE_KEY, dateStr);
    }

    /**
     * Null when no date has been saved.
     */
    public String getSaveAnalyzeDate() {
       return PreferenceHelper.getInstance().getString(SAVE_ANALYZE_DATE_KEY,null);
    }

    /**
     * An exact string match against the saved date, so callers must pass the same date format used
     * with setSaveAnalyzeDate; false when nothing is saved or dateStr is null.
     */
    public boolean isAnalyzedOn(String dateStr) {
        boolean result = false;
        String savedDate =  getSaveAnalyzeDate();
        if(savedDate != null) {
            result = savedDate.equals(dateStr);
        }
        return result;
    }


    /**
     * Zeroes only the current, counter and detector counts; the previous system count, its use
     * flag and the analyze date are kept.
     */
    public void resetStepCounts() {
        setCurrentStepCount(0);
        setTypeCounterStepCount(0);
        setTypeDetectorStepCount(0);
    }
}
