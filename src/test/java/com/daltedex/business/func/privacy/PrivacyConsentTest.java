package com.daltedex.business.func.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyCallbacks;
import com.daltedex.tark.privacy.R;
import com.daltedex.tark.privacy.settings.PrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent dialog of the privacy manager that the app's start registers: closing it refuses
 * (asked again), its button accepts, and the acceptance is kept in the privacy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void consentIsRefusedThenAcceptedAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyManager privacy = bbase.Registry.get(PrivacyManager.class);
        assertTrue(privacy.shouldShowDialog());

        privacy.showPrivacyDialog(activity, listener());
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answers.get(0));
        assertTrue(privacy.shouldShowDialog());

        privacy.showPrivacyDialog(activity, listener());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privacy_policy_guide_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("accept", answers.get(1));
        assertFalse(dialog.isShowing());
        assertTrue(new PrivacySettings(activity).isPrivacyPolicyAccepted());
        assertFalse(privacy.shouldShowDialog());
    }

    private PrivacyCallbacks.PrivacyPolicyListener listener() {
        return new PrivacyCallbacks.PrivacyPolicyListener() {
            @Override
            public void onLinkClicked() {
            }

            @Override
            public void onAccept() {
                answers.add("accept");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
    }
}
