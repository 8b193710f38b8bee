/*
 * Tests of height and weight input against a TestServer, with NewTrendsHealthFragment hosted in a
 * bare FragmentActivity that each test gets fresh and tearDown destroys. openDialog opens the
 * stature dialog through Navigator and fills weight, height and target weight. A valid save closes
 * the dialog, writes a bmi row, updates the BMI text and weight chart and uploads the stature. An
 * invalid one keeps the dialog open with the input_error toast and no new row. Two tests seed an
 * SMBMI row and follow the tab's buttons into RecordWeightActivity and ShareHealthReportActivity.
 */
package stepcounter.pedometer.steps.steptracker.stature;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.TestServer.Answer;
import stepcounter.pedometer.steps.steptracker.activity.ShareHealthReportActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StatureInfo;
import stepcounter.pedometer.steps.steptracker.fragment.NewTrendsHealthFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * Height and weight: entered in the stature dialog, kept in the database file, shown as the BMI
 * and in the weight trend, and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatureRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<FragmentActivity> host;
    private NewTrendsHealthFragment trend;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        trend = NewTrendsHealthFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is not null when a test
        // begins.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, trend).commitNow();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void enteredHeightAndWeightAreKeptShownAsBmiAndSent() throws Exception {
        // A logged-in user, so the upload has an account to go to.
        login("Dana");
        // Arguments go weight, height, target: 70 kg, 175 cm, 65 kg.
        Dialog dialog = openDialog("70", "175", "65");
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(!dialog.isShowing());

        // What a restarted app reads from the database file: today's row.
        String path = DbHelper.getInstance().getLiteOrm().getWritableDatabase().getPath();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // Newest row first by mSelectTime; columns come as height, weight, target, so 175, 70, 65.
        try (Cursor c = file.rawQuery("select height_cm, weight_kg, target_weight from bmi order by mSelectTime desc", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(Arrays.asList(175f, 70f, 65f), Arrays.asList(c.getFloat(0), c.getFloat(1), c.getFloat(2)));
        } finally {
            file.close();
        }

        // The weight tab redraws from the database on its own thread; today is its last point.
        LineChart chart = trend.getView().findViewById(R.id.bmiChart);
        // The chart fills on another thread; the poll waits until its last point is today's 70.
        waitFor(() -> chart.getData() != null && lastWeight(chart) == 70f);
        // BMI is 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown to one decimal as "22.9".
        assertEquals("22.9", ((TextView) trend.getView().findViewById(R.id.tv_bmi)).getText().toString());
        assertEquals(70f, lastWeight(chart), 0.001f);

        StatureInfo sent = null;
        // The upload is asynchronous: up to 50 reads of the server's stature, stopping once the
        // height is no longer 0.
        for (int i = 0; i < 50 && (sent == null || sent.height == 0); i++) {
            Answer<StatureInfo> answer = new Answer<>();
            HttpApiFactory.getUserHttpDao().getStature(answer);
            sent = (StatureInfo) answer.get();
        }
        assertEquals(175f, sent.height, 0.001f);
        assertEquals(70f, sent.weight, 0.001f);
    }

    @Test
    public void aTargetWeightTheDialogCannotReadSavesNothing() {
        // An empty target weight must be refused like an empty weight.
        assertTheDialogRefuses("70", "175", "");
    }

    @Test
    public void anEmptyWeightSavesNothing() {
        assertTheDialogRefuses("", "175", "65");
    }

    private void assertTheDialogRefuses(String weight, String height, String targetWeight) {
        // Rows are counted before and after the save: a refused save must add none, keep the
        // dialog open and show input_error.
        int records = DbHelper.getInstance().queryAll(SMBMI.class).size();
        Dialog dialog = openDialog(weight, height, targetWeight);
        dialog.findViewById(R.id.btnSave).performClick();

        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertEquals(records, DbHelper.getInstance().queryAll(SMBMI.class).size());
    }

    @Test
    public void theWeightTabRecordsANewWeightOnTheRuler() {
        // A stored record of 170 cm and 60 kg gives the tab something to show and the ruler its
        // start.
        DbHelper.getInstance().saveBmi(new SMBMI(170f, 60f, System.currentTimeMillis(), true, true, SMBMI.NOT_VALID_VALUE));
        // Marks the tab as visible, the state its buttons are used in.
        trend.setUserVisibleHint(true);
        trend.getView().findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        RecordWeightActivity screen = Robolectric.buildActivity(RecordWeightActivity.class, next).setup().get();

        // Dragged 25 ticks to the left: 25 tenths of a kilogram more.
        View ruler = screen.findViewById(R.id.ruler);
        // One tick is 8 dp in pixels; the move from x 500 to 500 - 25 ticks drags the ruler left
        // by 25 ticks.
        float tick = 8 * ruler.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 - 25 * tick, 10, 0));
        // Left moves raise the value by a tenth per tick: 60 + 25 × 0.1 = 62.5.
        assertEquals("62.5", ((TextView) screen.findViewById(R.id.text_value)).getText().toString());
        screen.findViewById(R.id.btn_save).performClick();

        // The saved record keeps the seeded height of 170 cm next to the new weight.
        SMBMI latest = StepDataDao.getLatestBmi();
        assertEquals(62.5f, latest.getWeightInKg(), 0.001f);
        assertEquals(170f, latest.getHeightInCm(), 0.001f);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWeightTabSharesTheBmiAndItsCategory() {
        DbHelper.getInstance().saveBmi(new SMBMI(170f, 60f, System.currentTimeMillis(), true, true, SMBMI.NOT_VALID_VALUE));
        trend.setUserVisibleHint(true);
        trend.getView().findViewById(R.id.iv_share_health).performClick();
        Intent share = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ShareHealthReportActivity.class.getName(), share.getComponent().getClassName());
        ShareHealthReportActivity screen = Robolectric.buildActivity(ShareHealthReportActivity.class, share).setup().get();
        // The shared screen repeats the tab's BMI text; 60 / 1.7² = 60 / 2.89 ≈ 20.8, which it
        // labels "Healthy".
        assertEquals(Arrays.asList(((TextView) trend.getView().findViewById(R.id.tv_bmi)).getText().toString(), "Healthy"),
                Arrays.asList(((TextView) screen.findViewById(R.id.currentBMI)).getText().toString(),
                        ((TextView) screen.findViewById(R.id.currentStatus)).getText().toString()));
    }

    private static float lastWeight(LineChart chart) {
        // The last entry of the chart's first data set, in the order the chart holds them.
        List<Entry> points = chart.getData().getDataSets().get(0).getEntries();
        return points.get(points.size() - 1).getVal();
    }

    /** The dialog the me page opens, filled in. */
    private Dialog openDialog(String weight, String height, String target) {
        Navigator.openStature(host.get());
        // The latest dialog is the one openStature has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_weight)).setText(weight);
        ((EditText) dialog.findViewById(R.id.edit_height)).setText(height);
        ((EditText) dialog.findViewById(R.id.target_weight)).setText(target);
        return dialog;
    }
}
