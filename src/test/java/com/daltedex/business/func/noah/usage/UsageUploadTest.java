package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stepcounter.pedometer.steps.steptracker.TestServer;

import static org.junit.Assert.assertEquals;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * Usage events recorded through bbase.usage() are uploaded to the usage address (the server-address
 * setting), after the install has been activated, and once taken are not sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadTest {
    /**
     * The rule runs a local server for this test. The usage uploads go to it.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void recordedEventsReachTheServerOnce() throws Exception {
        bbase.usage().record("Main_Level_Click", "v2");
        bbase.usage().flush();
        // The first event must be stored before the second is recorded.
        waitFor(() -> kept().contains("Main_Level_Click"));

        bbase.usage().record("Main_Goal_Click", "v3");
        // Flushing again on each try means an upload already under way when the event was recorded
        // cannot leave it unsent.
        waitFor(() -> {
            bbase.usage().flush();
            return kept().contains("Main_Goal_Click");
        });
        // Equal first and last indexes mean the first event was stored once, though flush ran
        // several times. The message shows the stored text.
        assertEquals(kept(), kept().indexOf("Main_Level_Click"), kept().lastIndexOf("Main_Level_Click"));
    }

    private String kept() {
        // These are the events the server keeps under this install's token, as one string.
        return server.get().usage(bbase.getToken()).toString();
    }
}
