package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;

import static org.junit.Assert.assertEquals;

/**
 * The distance unit chosen on the me page is the one the home page shows distances in; a
 * cancelled choice changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DistanceUnitDialogTest {

    @After
    public void tearDown() {
        PreferenceHelper.getInstance().putInt("distance_unit", 30001);
    }

    @Test
    public void milesChosenOnTheMePageShowOnTheHomePage() {
        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        LocaleManager.getInstance().putString("ST_STRING_UPGRADE_LAST_CHECK_DAY", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, me).setup().get();

        choose(main, R.id.rb_unit_mile, R.id.btnSave);
        choose(main, R.id.rb_unit_km, R.id.btnCancel);
        main.findViewById(R.id.tab_main).performClick();
        assertEquals("miles", ((TextView) main.findViewById(R.id.tv_distance_unit)).getText().toString());
    }

    private static void choose(MainActivity main, int unit, int button) {
        main.findViewById(R.id.me_distance_unit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(unit).performClick();
        dialog.findViewById(button).performClick();
    }
}
