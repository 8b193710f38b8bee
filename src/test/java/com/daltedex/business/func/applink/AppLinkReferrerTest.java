/*
 * Delivers an install-referrer broadcast carrying a target_url to the install receiver, then runs
 * the main-page hook on a plain activity. It checks that the next started activity opens that URL.
 * The broadcast is delivered first so the referrer is already stored when the hook runs.
 */
package com.daltedex.business.func.applink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.daltedex.business.bbase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The install referrer's target_url (kept by AppsFlyer's install receiver) is opened when the main
 * screen comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkReferrerTest {

    @Test
    public void referrerTargetIsOpenedByTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new SingleInstallBroadcastReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend&target_url=stepcounter://ranking"));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();

        bbase.mainPage().onCreate(main, false, false, false);

        // getNextStartedActivity returns the earliest start not yet taken, so any start made
        // before the link's would fail this check.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("stepcounter://ranking"), started.getData());
    }
}
