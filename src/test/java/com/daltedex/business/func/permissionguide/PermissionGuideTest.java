/*
 * Makes the device maker a specific vendor and registers that vendor's auto-start settings
 * activity with the package manager. It then opens the permission guide from the main page, clicks
 * the guide's auto-start row, and checks that the started activity is exactly that settings
 * component.
 */
package com.daltedex.business.func.permissionguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's permission guide opens the auto-start settings of the device's maker.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    @Test
    public void autoStartRowOpensTheMakersSettings() {
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Build.MANUFACTURER is a static final field, so it is set through reflection before any
        // guide is looked up.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // Resets the static cachedGuide so the guide is chosen again for the maker set above.
        ReflectionHelpers.setStaticField(PermissionGuide.class, "cachedGuide", null);
        // Makes the component resolvable by the shadow package manager, as it would be on such a
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        bbase.mainPage().onCreate(activity, true, true, false);
        bbase.autoStart().invoke();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.dialog_pm_auto_start_container).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(autoStart, started.getComponent());
    }
}
