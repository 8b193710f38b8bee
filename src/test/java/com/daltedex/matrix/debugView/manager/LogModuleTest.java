/*
 * Checks that the log module's list shows a line only when it is logged while the tracer's debug
 * flag is on: "hidden", logged before debug is turned on, is dropped, and the page line logged
 * after it is kept.
 */
package com.daltedex.matrix.debugView.manager;

import android.widget.FrameLayout;
import android.widget.ListView;

import com.daltedex.matrix.tracer.Tracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {

    @Test
    public void showsLinesOnlyInDebug() {
        LogModule module = LogModule.Companion.getInstance();
        ListView list = (ListView) module.onCreateView(new FrameLayout(RuntimeEnvironment.getApplication()));
        module.start();
        module.log("hidden");
        Tracer.getInstance().setDebug(true);
        module.log("PAGE_SHOW: Home");
        // Runs the work pending on the main looper before debug is switched off and the adapter is
        // read.
        ShadowLooper.idleMainLooper();
        Tracer.getInstance().setDebug(false);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("PAGE_SHOW: Home", list.getAdapter().getItem(0));
        module.stop();
    }
}
