package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.BaseApplication;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.frames;

/**
 * The language screen from the me page: "follow system", then the languages of its asset. Saving
 * one keeps it and restarts the app, whose tabs, home screen and language screen then speak it;
 * saving "follow system" brings back the system's language.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The guide and today's upgrade check are done; the home tab binds the real step service
        // and its endless animations draw a frame only as the clock moves on.
        TestServer.returningUser();
        // Robolectric reads this property when services are bound. It is cleared in tearDown so
        // other tests keep the stub binding.
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowChoreographer.setPaused(true);
    }

    /** Home screens left open would still get the events of the next test. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            // Each home screen goes through the full shutdown, so its listeners are released.
            controller.pause().stop().destroy();
        }
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void pickingALanguageRestartsTheAppInItUntilFollowSystem() {
        LanguageSettingActivity screen = languageScreen(open(new Intent(app, MainActivity.class)));
        // Row 0 is always "follow system", in the current language.
        assertEquals("Follow system", text(layout(screen), 0));
        assertTrue(checked(screen, "Follow system"));

        MainActivity main = save(screen, "Deutsch");
        assertEquals("de", LocaleManager.getInstance().getLocaleInfo().getLanguage());
        assertTexts(main, "Start", "Trends", "Rangliste", "Ich", "Kalorien (kcal)");
        screen = languageScreen(main);
        assertEquals("Sprache", ((TextView) screen.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals("Systemsprache", text(layout(screen), 0));
        assertTrue(checked(screen, "Deutsch"));

        main = save(screen, "简体中文");
        assertTexts(main, "首页", "趋势", "排行榜", "我的", "热量（千卡）");
        screen = languageScreen(main);
        assertEquals("语言", ((TextView) screen.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals("跟随系统", text(layout(screen), 0));

        main = save(screen, "跟随系统");
        // Follow system drops the saved locale altogether.
        assertNull(LocaleManager.getInstance().getLocaleInfo());
        assertTexts(main, "Home", "Trends", "Ranking", "Me", "Calories (kcal)");
    }

    /** A new process: the application's own texts (chart labels, weekly messages) come in the saved language. */
    @Test
    public void theNextStartOfTheAppIsInTheSavedLanguage() {
        save(languageScreen(open(new Intent(app, MainActivity.class))), "Deutsch");
        // The locale is forced to US before the application restarts. It must then bring back the
        // saved German over it.
        AppUtils.setAppLocale(app, Locale.US);
        ((BaseApplication) app).onCreate();
        assertEquals("Start", app.getString(R.string.tab_home));
    }

    /** Me tab, then its language row. */
    private static LanguageSettingActivity languageScreen(MainActivity main) {
        main.findViewById(R.id.tab_me).performClick();
        // Frames let the me tab draw, so its language row is there to click.
        frames(200);
        main.findViewById(R.id.me_language).performClick();
        return Robolectric.buildActivity(LanguageSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Picks the row showing this language and saves: the app restarts on its home screen, in a new task. */
    private MainActivity save(LanguageSettingActivity screen, String language) {
        layout(screen).getChildAt(row(layout(screen), language)).performClick();
        screen.findViewById(R.id.tv_title_right).performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the old screens do not stay beneath it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return open(restart);
    }

    private MainActivity open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        frames(200);
        return controller.get();
    }

    /** The four tab titles, then the label under the home screen's calories. */
    private static void assertTexts(MainActivity main, String... texts) {
        // texts[0..3] are the tab titles in this order; texts[4] is the calories label.
        int[] tabs = {R.id.tv_tab_title_0, R.id.tv_tab_title_1, R.id.tv_tab_title_2, R.id.tv_tab_title_4};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(texts[i], ((TextView) main.findViewById(tabs[i])).getText().toString());
        }
        ViewGroup calories = (ViewGroup) main.findViewById(R.id.tv_fm_calorie).getParent();
        // The label is the second child of the calories value's parent.
        assertEquals(texts[4], ((TextView) calories.getChildAt(1)).getText().toString());
    }

    private static boolean checked(LanguageSettingActivity screen, String language) {
        RecyclerView list = layout(screen);
        return ((RadioButton) list.getChildAt(row(list, language)).findViewById(R.id.radio_tem_language_setting)).isChecked();
    }

    private static int row(RecyclerView list, String language) {
        int row = 0;
        // The language has to be among the rows laid out; the search has no end check.
        while (!language.equals(text(list, row))) {
            row++;
        }
        return row;
    }

    private static RecyclerView layout(LanguageSettingActivity screen) {
        RecyclerView list = screen.findViewById(R.id.language_list_rv);
        // Measure and layout make the RecyclerView create its rows, which a screen without a
        // window never does. At 4000 px tall, all languages fit as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item_language_setting)).getText().toString();
    }
}
