package com.daltedex.business;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;
import stepcounter.pedometer.steps.steptracker.util.EventLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The facade as the app's code uses it: started once, it serves the shipped config, switch
 * defaults and usage recording.
 */
@RunWith(RobolectricTestRunner.class)
public class BbaseFacadeTest {

    @Test
    public void facadeServesTheAppsCallers() {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        bbase.init(RuntimeEnvironment.getApplication(), false);
        // A first start records the install time.
        assertTrue(preferences.getLong("FIRST_INSTALL_TIME", 0L) > 0);
        // Written once: a later start keeps it.
        preferences.putLong("FIRST_INSTALL_TIME", 1234L);
        bbase.init(RuntimeEnvironment.getApplication(), false);
        assertEquals(1234L, preferences.getLong("FIRST_INSTALL_TIME", 0L));

        // The last of the ad slots the app indexes is in the shipped config.
        assertNotEquals(0, FnMaterial.FALLBACK_PLACEMENT_POPUP.getMaterialId());
        // sw163 is off by default.
        assertFalse(FeatureSwitches.isSwitchOn("sw163"));

        EventLogger.logIntEvent("Facade_Test_Event", 3);
        boolean recorded = false;
        // Recording shows in the log under the tag Usage as the event name and value, separated by
        // a space.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Usage")) {
            recorded |= item.msg.equals("Facade_Test_Event 3");
        }
        assertTrue(recorded);
    }
}
