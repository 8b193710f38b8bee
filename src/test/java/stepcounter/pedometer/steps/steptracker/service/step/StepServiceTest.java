/*
 * Drives StepService with a shadow step-counter sensor whose readings are totals since boot, and
 * checks the count the service derives from them. One test runs the real home screen with real
 * service binding and reads the count, time, distance and calories from its views and from the
 * ongoing notification. The other tests build the service directly and read the latest values
 * passed to a listener. Their scenarios are a pause and resume, a destroyed and recreated service
 * followed by a counter reset, and a stored count from an earlier day.
 */
package stepcounter.pedometer.steps.steptracker.service.step;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.notification.StepNotificationManager;
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.frames;

/**
 * The step service counts the rise of the device's step counter, as the home screen binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SensorManager sensors;
    private Sensor counter;
    /**
     * The last values the service passed to the listener set in bind, in argument order: steps,
     * calories, distance, active time, target; tests read record[0] after each reading.
     */
    private final Object[] record = new Object[5];

    @Before
    public void setUp() {
        PreferenceHelper.getInstance().clear();
        DbHelper.getInstance().deleteAll(StepData.class);
        DbHelper.getInstance().deleteAll(HistoryStatureInfo.class);
        DbHelper.getInstance().deleteAll(SMBMI.class);
        // Clears the notification manager's static singleton, so each test builds a new one
        // instead of reusing the instance an earlier test created.
        ReflectionHelpers.setStaticField(StepNotificationManager.class, "instance", null);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A step-counter sensor added to the shadow sensor manager; step() sends its readings to
        // whatever listeners the service registered.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
    }

    @Test
    public void countedStepsReachTheHomeScreenAndTheNotification() {
        // The home tab binds the step service: Robolectric runs the one the manifest declares.
        System.setProperty("robolectric.bindRealServices", "true");
        // With the choreographer paused, frames run only when the test advances them, here through
        // the frames helper.
        ShadowChoreographer.setPaused(true);
        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(200);
        // Worked count: 5000 is the baseline, 5400 adds 400 and 6000 adds 600, so the screen
        // expects 6000 − 5000 = 1,000 steps.
        step(5000);
        step(5400);
        // Four seconds pass on the main looper between readings, the span that the expected active
        // time of 0:00:04 matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        step(6000);
        frames(4000);

        assertEquals("1,000", text(main, R.id.rntv_main_step_count));
        assertEquals("0:00:04", text(main, R.id.tv_fm_activetime));
        // 170 cm and 60 kg by default: 1000 steps of 0.70 m, 0.78 kcal per kg and km (0.702 km and
        // 32.85 kcal, shown rounded down)
        assertEquals("0.7", text(main, R.id.tv_fm_distance));
        assertEquals("32.8", text(main, R.id.tv_fm_calorie));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under AppConstants.CODE_20003, and its RemoteViews are
        // inflated into a throwaway FrameLayout so the step and distance texts can be read.
        Notification notification = shadowOf(manager).getNotification(AppConstants.CODE_20003);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("1,000", ((TextView) view.findViewById(R.id.tv_noti_steps)).getText().toString());
        assertEquals("0.7", ((TextView) view.findViewById(R.id.tv_noti_distance)).getText().toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void pauseStopsTheCountAndResumeGoesOnFromThere() {
        // create() runs only onCreate; onStartCommand runs only when command() sends an intent.
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        bind(controller);
        step(500);
        step(510);

        // Pausing must unregister the service from the sensor, which the next assertion checks on
        // the shadow manager.
        command(controller, AppConstants.ACTION_PAUSE_STEP_COUNT);
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
        command(controller, AppConstants.ACTION_RESTART_STEP_COUNT);
        // The counter moved from 510 to 620 while paused, yet the count stays 10: the first
        // reading after a restart becomes the new baseline, and 625 then adds 5 to reach 15.
        step(620);
        assertEquals(10, record[0]);
        step(625);
        assertEquals(15, record[0]);
    }

    @Test
    public void aRestartKeepsTheDayAndARebootCountsOn() {
        ServiceController<StepService> first = Robolectric.buildService(StepService.class).create();
        bind(first);
        step(1000);
        step(1040);
        first.destroy();

        // The second instance must come back with the first one's 40 (1040 − 1000).
        StepService second = bind(Robolectric.buildService(StepService.class).create());
        assertEquals(40, second.getStepCount());
        // 1050 counts from the last reading of 1040, giving 50; the later reading of 7 is lower
        // than 1050, so it is counted whole as steps since a reboot, and 50 + 7 = 57.
        step(1050);
        assertEquals(50, record[0]);
        // the counter starts again from 0 after the device restarts
        step(7);
        assertEquals(57, record[0]);
    }

    @Test
    public void aNewDayStartsFromZero() {
        // The store is seeded with a past day: a count of 3000 and a previous counter value of 100
        // under the key 20200101.
        StepCountStore store = new StepCountStore();
        store.setSaveAnalyzeDate("20200101");
        store.setCurrentStepCount(3000);
        store.setPreSystemStepCount(100);

        StepService service = bind(Robolectric.buildService(StepService.class).create());
        // The stored day is not today, so the service starts from 0 and ignores the stored counter
        // value of 100; 400 becomes the baseline, and 420 gives 20 rather than 320.
        assertEquals(0, service.getStepCount());
        step(400);
        step(420);
        assertEquals(20, record[0]);
    }

    private StepService bind(ServiceController<StepService> controller) {
        StepService service = controller.get();
        // The listener copies every argument into record and overwrites the previous callback, so
        // assertions see only the latest values.
        service.setListener((steps, calories, distance, activeTime, target) -> {
            record[0] = steps;
            record[1] = calories;
            record[2] = distance;
            record[3] = activeTime;
            record[4] = target;
        });
        return service;
    }

    private void command(ServiceController<StepService> controller, String action) {
        // Delivers the action through onStartCommand with flags 0 and start id 1, as a started
        // intent would.
        controller.withIntent(new Intent(app, StepService.class).setAction(action)).startCommand(0, 1);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void step(int sinceBoot) {
        // Each call feeds one reading, the counter's running total since boot as the only value,
        // to every listener registered on the step counter.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{sinceBoot}).build());
    }
}
