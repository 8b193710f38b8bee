package com.daltedex.business.func.privacy;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.settings.PrivacySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent dialog on the app's start (the launcher's main screen): closing it refuses and it is
 * asked again at the next start; its button accepts, and the next start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> running;

    @Before
    public void setUp() {
        // The first-run guide and today's upgrade check are done; the main screen binds the real
        // step service and its endless animations draw a frame only as the clock moves on.
        TestServer.returningUser();
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void consentIsAskedAtEachStartUntilAccepted() {
        startApp();
        Dialog dialog = consentDialog();
        assertNotNull(dialog);
        // Cancel is the close path. It must count as a refusal, not as acceptance.
        dialog.cancel();
        // The cancel's follow-up work runs before the stored choice is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new PrivacySettings(app).isPrivacyPolicyAccepted());

        // A new start after a refusal shows the dialog again.
        startApp();
        dialog = consentDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.privacy_policy_guide_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button both closes the dialog and stores the acceptance.
        assertFalse(dialog.isShowing());
        assertTrue(new PrivacySettings(app).isPrivacyPolicyAccepted());

        startApp();
        // Once accepted, no consent dialog shows at a later start.
        assertNull(consentDialog());
    }

    /** Closes the running app, if any, and starts it again from the launcher. */
    private void startApp() {
        // The previous run goes through pause, stop and destroy, so only one main screen is alive
        // at a time.
        if (running != null) {
            running.pause().stop().destroy();
        }
        // The launcher's intent starts the app, as a tap on its icon does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        running = Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The consent dialog showing, if any. */
    private static Dialog consentDialog() {
        // getShownDialogs keeps every dialog shown in the test, closed ones too. Only one still
        // showing that has the agree button counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.privacy_policy_guide_agree_btn) != null) {
                return dialog;
            }
        }
        return null;
    }
}
