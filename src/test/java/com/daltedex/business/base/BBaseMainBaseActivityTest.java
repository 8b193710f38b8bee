/*
 * Starts the facade and registers the exit-ad manager before building the activity. It then
 * presses back and checks that the activity finishes and that a usage log line asks for the exit
 * material. The expected message is built from the exit material id in the account's config, so
 * the check follows whatever config is loaded.
 */
package com.daltedex.business.base;

import com.daltedex.business.bbase;
import com.daltedex.business.func.exitad.ExitAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * The main screen's base starts, and back leaves it through the exit-ad manager with the exit
 * material of the config.
 */
@RunWith(RobolectricTestRunner.class)
public class BBaseMainBaseActivityTest {

    @Test
    public void backLeavesThroughTheExitAd() {
        bbase.init(RuntimeEnvironment.getApplication(), false);
        ExitAdManager.register();
        BBaseMainBaseActivity activity = Robolectric.buildActivity(BBaseMainBaseActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        String expected = "/B/material_should_show {adspace=" + bbase.account().getMaterial().getExit().getDavinciId() + "}";
        boolean requested = false;
        // A single exactly matching entry under the Usage tag is enough; other entries and their
        // order are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Usage")) {
            requested |= item.msg.equals(expected);
        }
        assertTrue(requested);
    }
}
