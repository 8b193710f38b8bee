/*
 * Starts a local StepServer, publishes a version one above the installed one, points the app at it
 * through the server-address setting and asks the upgrade manager to fetch. It then polls until an
 * activity is started and checks that it is the upgrade guide. The answer arrives off the main
 * thread, so the loop sleeps 50 ms and drains the main looper up to 100 times, about 5 seconds,
 * before giving up.
 */
package com.daltedex.business.func.upgrade;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade prompt asks the upgrade address of the app's server; a newer version opens the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradePromptTest {

    @Test
    public void newerVersionOpensTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test clock starts on 1 January 1970, the day of "never shown": move it to a later day.
        SystemClock.setCurrentTimeMillis(TimeUnit.DAYS.toMillis(20000));
        // Port 0 asks the system for any free port, so the address is only known from the started
        // server.
        StepServer server = new StepServer("127.0.0.1", 0).start();
        try {
            // One above the installed version code makes the published version newer whatever
            // build runs the test.
            server.publishVersion(AppVersionUtils.getVersionCode(app) + 1, "2.0");
            PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());

            new UpgradeManagerImpl().fetchUpgrade();

            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(UpgradeGuideActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Stopped in finally so the socket is released even when the guide never appears.
            server.stop();
        }
    }
}
