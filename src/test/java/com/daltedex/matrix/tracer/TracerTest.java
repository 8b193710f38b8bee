/*
 * Drives the data collector through a session with one page view, one click and one page record,
 * and captures each reported record through the callback given to Tracer.init. Nothing arrives
 * until the session pauses; then five records come in a fixed order, linked by the page's
 * generated id.
 */
package com.daltedex.matrix.tracer;

import com.daltedex.matrix.tracer.core.impl.DataCollectImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TracerTest {

    @Test
    public void pageClickAndSessionAreRecordedAndFlushed() {
        List<String> paths = new ArrayList<>();
        List<Map<String, String>> records = new ArrayList<>();
        // Each delivery appends "type/path" to paths and its data map to records at the same
        // index, so the two lists line up.
        Tracer.init(new Tracer.TraceConfig("s1"), (type, path, data) -> {
            paths.add(type + "/" + path);
            records.add(data);
        });
        DataCollectImpl collect = DataCollectImpl.Companion.getInstance();
        collect.onTotalSessionStart();
        collect.onPageShow("Home", null, null, null);
        collect.onClick("Button", "MainWindow/FrameLayout[0]#content/Button[0]#go", null);
        collect.onPageRecord("Home", 1000L, 5L, null);
        assertEquals(0, paths.size()); // kept in the chain until the session pauses

        collect.onSessionPause(null);
        collect.onTotalSessionEnd();

        assertEquals("[usage_ubt/EVENT, usage_ubt/EVENT, usage_ubt/PAGE, usage_ubt/EVENT, usage_ubt/SESSION]",
                paths.toString());
        // The id generated for the PAGE_SHOW event is expected again as the click's page_id, the
        // page record's id and the pause event's name.
        String pageId = records.get(0).get("target_id");
        assertEquals("PAGE_SHOW", records.get(0).get("sub_type"));
        assertEquals(pageId, records.get(1).get("page_id"));
        assertEquals("MainWindow/FrameLayout[0]#content/Button[0]#go", records.get(1).get("path_id"));
        assertEquals(pageId, records.get(2).get("id"));
        assertEquals("PAUSE", records.get(2).get("target"));
        assertEquals(pageId, records.get(3).get("name"));
        assertEquals("SESSION_PAUSE", records.get(3).get("sub_type"));
        assertEquals("s1", records.get(4).get("session_id"));
    }
}
