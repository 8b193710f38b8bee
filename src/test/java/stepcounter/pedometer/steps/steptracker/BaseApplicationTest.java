/*
 * Checks the state the application leaves after Robolectric creates it from the manifest, and that
 * its alive flag follows the life of a single activity.
 */
package stepcounter.pedometer.steps.steptracker;

import android.app.Activity;
import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's application starts the SDK, the settings and the server locator, and knows
 * whether a screen is alive (the notification taps depend on it).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startSetsGoingTheSdkSettingsAndServerLocator() {
        Application app = RuntimeEnvironment.getApplication();
        // The same application object must be reached through the app's own static accessor and
        // through the SDK's context.
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, bbase.getContext());
        // The first launch time must be set during start, and the install date must be stored in
        // the same form StepDataDao uses for today.
        assertNotEquals(0L, UserSettings.getInstance().getFirstLaunchTime());
        assertEquals(StepDataDao.getTodayDate(), PreferenceHelper.getInstance().getString("install_app_date", ""));
        assertNotNull(ServerLocator.getServerAddress());

        // No activity exists yet. Creating one makes the app alive, and destroying it, the only
        // one, makes the app not alive again.
        assertFalse(BaseApplication.isAppAlive());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        assertTrue(BaseApplication.isAppAlive());
        screen.destroy();
        assertFalse(BaseApplication.isAppAlive());
    }
}
