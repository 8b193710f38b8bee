/*
 * A single Robolectric test showing that AppLaunchState and SettingsUtils use one settings store,
 * checked in both directions.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.SettingsUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Keys written through the SDK's names (utils.PreferenceHelper) are read through the
 * others: one store.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSettingsStoreTest {

    @Test
    public void appAndTaskCenterReadEachOthersSettings() {
        // Saved through AppLaunchState, read through SettingsUtils.
        AppLaunchState.saveActiveVersionCode();
        assertTrue(SettingsUtils.isSpecificVersion());

        SettingsUtils.markFirstLoginDone();
        // The default passed here is true, so false proves that SettingsUtils wrote the very key
        // PreferenceHelper reads.
        assertFalse(PreferenceHelper.getInstance().getBoolean(AppLaunchState.IS_FIRST_LOGIN_DEVICE, true));
    }
}
