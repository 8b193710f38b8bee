/*
 * Saves a French locale through LocaleManager, starts a bare STBaseActivity subclass under
 * Robolectric and checks that its resources carry that locale, then clears the setting and expects
 * no saved locale info to remain.
 */
package stepcounter.pedometer.steps.steptracker.config;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.activity.STBaseActivity;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The language saved in the language setting is the one every screen shows, until the choice
 * goes back to following the system.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    /**
     * Adds nothing, so whatever locale the screen ends up with comes from STBaseActivity alone.
     */
    public static class Screen extends STBaseActivity {
    }

    @Test
    public void savedLanguageIsAppliedToScreens() {
        // Built from JSON so the bean gets only a language and a country; fr plus FR is expected
        // to equal Locale.FRANCE.
        LocaleInFo french = new Gson().fromJson("{\"language\":\"fr\",\"country\":\"FR\"}", LocaleInFo.class);
        LocaleManager.getInstance().saveAppLocale(french);

        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        assertEquals(Locale.FRANCE, screen.getResources().getConfiguration().getLocales().get(0));

        LocaleManager.getInstance().clearAppLocale();
        assertNull(LocaleManager.getInstance().getLocaleInfo());
    }
}
