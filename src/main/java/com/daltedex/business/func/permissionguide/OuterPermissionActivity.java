/*
 * Shows a layout id carried inside the wrapped intent. A tap anywhere on the content view tries to
 * start that intent, records the close event and finishes.
 */
package com.daltedex.business.func.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.EventPaths;

/**
 * Shows the device maker's guide layout ("layout_id" of the wrapped intent) and, on a tap, opens
 * the wrapped settings intent ("intent").
 */
public class OuterPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent target = getIntent().getParcelableExtra("intent");
        // A missing wrapped intent and a missing layout id both give -1, and the screen then
        // finishes at once without recording the open event.
        int layoutId = target != null ? target.getIntExtra(PermissionGuide.LAYOUT_ID_KEY, -1) : -1;
        if (layoutId == -1) {
            finish();
            return;
        }
        setContentView(layoutId);
        bbase.usage().record(EventPaths.PM_GUIDE_OUT_OPEN_PATH);
        findViewById(android.R.id.content).setOnClickListener(v -> {
            try {
                // If starting the intent throws, the error is only logged; the close event and
                // finish still follow.
                startActivity(target);
            } catch (Exception e) {
                bbase.log("OuterPermission", "no settings page: " + e);
            }
            bbase.usage().record(EventPaths.PM_GUIDE_OUT_CLOSE_PATH);
            finish();
        });
    }
}
