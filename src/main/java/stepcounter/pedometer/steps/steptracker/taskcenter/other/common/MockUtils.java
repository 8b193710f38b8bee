/*
 * Holds one boolean setting in PreferenceHelper and caches it in a static int, where -1 means not
 * yet read, 1 means true and 0 means false.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import com.daltedex.business.utils.PreferenceHelper;

public class MockUtils {
    private static final String KEY_MOCK_US = "mock_utils_mock_us_key";
    private static int cachedValue = -1;

    public static boolean isMockUs() {
        if (cachedValue == -1) {
            cachedValue = PreferenceHelper.getInstance().getBoolean(KEY_MOCK_US, false) ? 1 : 0;
        }

        return cachedValue == 1;
    }

    public static void setMockUs(boolean set) {
        // After this, isMockUs returns the new value without reading preferences.
        cachedValue = set ? 1 : 0;
        PreferenceHelper.getInstance().putBoolean(KEY_MOCK_US, set);
    }
}
