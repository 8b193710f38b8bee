package stepcounter.pedometer.steps.steptracker;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stepcounter.pedometer.steps.steptracker.activity.GuideActivity;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Started from outside (a notification), the app opens the first-run guide until the guide is
 * done, then the main screen with the record to report.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void launchAppOpensTheGuideUntilItIsDoneThenTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // With the flag removed, the guide counts as not done.
        PreferenceHelper.getInstance().remove("need_show_guide");
        // A null record is accepted, and the guide still opens.
        Navigator.launchApp(app, null);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // What the guide's last page writes when it is done
        com.daltedex.business.utils.PreferenceHelper.getInstance().put("need_show_guide", false);
        // A record with a date, to be handed to the main screen as a serializable extra.
        StepsRecordBean record = new StepsRecordBean();
        record.setDateName("20240101");
        // The second launch comes after the flag is written, so it opens the main screen instead
        // of the guide.
        Navigator.launchApp(app, record);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The record must reach the main screen under BEAN_STEPS_RECORD.
        assertNotNull(main.getSerializableExtra(AppConstants.BEAN_STEPS_RECORD));
    }
}
