package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language screen from the me page: the languages of its asset after "follow system"; saving
 * one keeps it and restarts the app, whose screens then resolve in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickingALanguageSavesItAndRestartsTheAppInIt() {
        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        LocaleManager.getInstance().putString("ST_STRING_UPGRADE_LAST_CHECK_DAY", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "me")).setup().get();
        main.findViewById(R.id.me_language).performClick();
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = layout(screen);
        assertEquals("Follow system", text(list, 0));
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radio_tem_language_setting)).isChecked());

        int german = 1;
        while (!"Deutsch".equals(text(list, german))) {
            german++;
        }
        list.getChildAt(german).performClick();
        screen.findViewById(R.id.tv_title_right).performClick();

        assertEquals("de", LocaleManager.getInstance().getLocaleInfo().getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        LanguageSettingActivity again = Robolectric.setupActivity(LanguageSettingActivity.class);
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        RecyclerView relisted = layout(again);
        assertTrue(((RadioButton) relisted.getChildAt(german).findViewById(R.id.radio_tem_language_setting)).isChecked());

        // Back to following the system: the saved choice is gone.
        relisted.getChildAt(0).performClick();
        again.findViewById(R.id.tv_title_right).performClick();
        assertNull(LocaleManager.getInstance().getLocaleInfo());
    }

    private static RecyclerView layout(LanguageSettingActivity screen) {
        RecyclerView list = screen.findViewById(R.id.language_list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_language_setting)).getText().toString();
    }
}
