/*
 * Keeps today's step count and active time in the service, derives distance and calories from
 * them, and stores the day's record through StepDataDao and the counter state through
 * StepCountStore. onCreate resumes today's totals when the store was last analysed on today, and
 * otherwise starts a new day. Each sensor event first rolls the day over if needed, then adds the
 * reading's rise, and saves once a minute has passed since the last save. Pause, restart and
 * update requests arrive as start-command actions. Sensor events and update requests end by
 * pushing the record to the bound listener and the notification, and the service goes foreground
 * once a notification exists.
 */
package stepcounter.pedometer.steps.steptracker.service.step;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.daltedex.business.utils.PreferenceHelper;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.common.callback.RecordCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.notification.StepNotificationManager;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore;
import stepcounter.pedometer.steps.steptracker.utils.WakeLockUtils;

/**
 * Counts today's steps from the device's step counter sensor. The sensor gives the steps since
 * boot, so each reading adds its rise over the one before (StepCountStore keeps that reading and
 * today's count). A lower reading means the device restarted and counts from 0 again.
 */
public class StepService extends Service implements SensorEventListener {

    private static final String TAG = "StepService";

    /** A step within this time of the one before adds the time between them to the active time. */
    private static final long ACTIVE_GAP_MILLIS = 10000L;

    /**
     * Minimum gap between saves caused by steps; saves on a new day, on pause, on update or on
     * destroy happen regardless and also restart this gap.
     */
    private static final long SAVE_INTERVAL_MILLIS = 60000L;

    public class LocalBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * onCreate reads a fresh instance to decide whether to resume today's count, so these values
     * outlast one service instance.
     */
    private final StepCountStore store = new StepCountStore();
    private final Handler handler = new Handler();
    private SensorManager sensorManager;
    private RecordCallback listener;
    /**
     * True only while this service is registered as a sensor listener; it prevents registering
     * twice and unregistering when not registered.
     */
    private boolean counting;
    private boolean foreground;

    private String day;
    private int stepCount;
    private long activeMillis;
    /**
     * elapsedRealtime of the last event that counted steps; 0 means none since the day started, so
     * the first such event adds no active time.
     */
    private long lastStepTime;
    private long lastSaveTime;
    private float heightCm;
    private float weightKg;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        loadStature();
        day = StepDataDao.getTodayDate();
        // Resume case: the store's count belongs to today, and active time comes back from today's
        // saved row, stored in seconds and scaled here to millis.
        if (store.isAnalyzedOn(day)) {
            stepCount = store.getCurrentStepCount();
            StepData saved = firstOf(StepDataDao.getStepsByDay(day));
            activeMillis = saved != null ? saved.getActiveTime() * 1000 : 0;
        } else {
            startDay(day);
            // The counter rose by an unknown share of other days since the last reading.
            store.setUsePreSystemStepCount(false);
        }
        // Counting starts unless the user paused it; a paused service still publishes its record
        // and notification below.
        if (!PreferenceHelper.getInstance().getBoolean(AppConstants.PAUSE_STEP_COUNT_KEY, false)) {
            startCounting();
        }
        notifyRecord();
        // The notification is posted with a delay the first time.
        handler.postDelayed(this::startForegroundIfShown, 2000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WakeLockUtils.acquireWakeLock(this, TAG);
        String action = intent != null ? intent.getAction() : null;
        if (AppConstants.ACTION_PAUSE_STEP_COUNT.equals(action)) {
            stopCounting();
            // Steps taken while paused are not counted.
            store.setUsePreSystemStepCount(false);
            save();
        } else if (AppConstants.ACTION_RESTART_STEP_COUNT.equals(action)) {
            startCounting();
        } else if (AppConstants.ACTION_UPDATE_STEP_DATA.equals(action)) {
            // The goal, height or weight may have changed.
            loadStature();
            StepNotificationManager.getInstance(getApplicationContext()).loadDefaultPlanSteps();
            // The day check runs before save, so an update after midnight first saves the old day
            // and then saves the new day's zeros.
            checkDay();
            save();
            notifyRecord();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started as well as bound, so counting goes on when the screens are gone.
        startService(new Intent(this, StepService.class));
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pending delayed tasks are dropped first so none runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        stopCounting();
        save();
        if (foreground) {
            stopForeground(true);
        }
        WakeLockUtils.releaseWakeLock(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The day check comes first, so steps after midnight count toward the new day and the old
        // day is saved without them.
        checkDay();
        // Example: a stored reading of 1200 and a new one of 1235 give 35 steps; a new reading of
        // 40, below 1200, gives 40 steps.
        int system = (int) event.values[0];
        int pre = store.getPreSystemStepCount();
        int steps = 0;
        // A negative stored reading, or one marked unusable, gives 0 steps here, but the reading
        // is still stored below, so the next event counts from it.
        if (pre >= 0 && store.isUsePreSystemStepCount()) {
            steps = system >= pre ? system - pre : system;
        }
        store.setPreSystemStepCount(system);
        store.setUsePreSystemStepCount(true);
        if (steps > 0) {
            long now = SystemClock.elapsedRealtime();
            // Active time grows by the gap between counted events at most 10 s apart; events at
            // 100 s, 104 s and 120 s add 4 s, because the 16 s gap is too long.
            if (lastStepTime > 0 && now - lastStepTime <= ACTIVE_GAP_MILLIS) {
                activeMillis += now - lastStepTime;
            }
            lastStepTime = now;
            stepCount += steps;
            store.setCurrentStepCount(stepCount);
            if (now - lastSaveTime >= SAVE_INTERVAL_MILLIS) {
                save();
            }
        }
        // The listener and the notification are refreshed on every event, even one that adds no
        // steps.
        notifyRecord();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getTargetSteps() {
        return UserSettings.getInstance().getDefaultPlanStep();
    }

    /** In km. */
    public float getDistance() {
        // Recomputed from height and today's count on every call, so a new height changes distance
        // and calories at once.
        return FormatUtils.calculateStrideDistance(heightCm, stepCount);
    }

    /** In kcal: about 0.78 kcal per kg of weight and km walked. */
    public float getCalories() {
        // Example: 60 kg and 2 km give 60 × 2 × 0.78 = 93.6 kcal.
        return weightKg * getDistance() * 0.78f;
    }

    public String getFormattedActiveTime() {
        return FormatUtils.formatDuration(activeMillis);
    }

    private void startCounting() {
        if (counting || sensorManager == null) {
            return;
        }
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            // The result of registerListener is kept, so a failed registration or a missing sensor
            // leaves counting false and a later restart request tries again.
            counting = sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stopCounting() {
        if (counting) {
            sensorManager.unregisterListener(this);
            counting = false;
        }
    }

    /** A new day keeps the old one in the step table and starts from 0. */
    private void checkDay() {
        String today = StepDataDao.getTodayDate();
        if (!today.equals(day)) {
            // The old day is saved under its own key before day is replaced.
            save();
            startDay(today);
        }
    }

    private void startDay(String today) {
        day = today;
        stepCount = 0;
        activeMillis = 0;
        lastStepTime = 0;
        store.resetStepCounts();
        store.setSaveAnalyzeDate(today);
    }

    /** The latest stature record, else the latest BMI, else 170 cm and 60 kg. */
    private void loadStature() {
        HistoryStatureInfo last = StepDataDao.getLastStature();
        SMBMI bmi = StepDataDao.getLatestBmiOrDefault();
        // A stored height or weight of 0 or less counts as missing, and each factor falls back to
        // the BMI value on its own.
        heightCm = last != null && last.getHeight() > 0 ? last.getHeight() : bmi.getHeightInCm();
        weightKg = last != null && last.getWeight() > 0 ? last.getWeight() : bmi.getWeightInKg();
    }

    private void save() {
        lastSaveTime = SystemClock.elapsedRealtime();
        // Active time is stored in whole seconds, so 95,500 ms becomes 95; distance is stored in
        // metres, so 1.2 km becomes 1200.
        StepDataDao.saveStepData(day, stepCount, activeMillis / 1000, getCalories(), getDistance() * 1000,
                getTargetSteps());
    }

    private void notifyRecord() {
        if (listener != null) {
            listener.onRecordReady(stepCount, getCalories(), getDistance(), getFormattedActiveTime(),
                    getTargetSteps());
        }
        StepNotificationManager.getInstance(getApplicationContext())
                .updateNotification(stepCount, getDistance(), getCalories(), getFormattedActiveTime());
        // Called on each notify, so going foreground waits only until the manager has a
        // notification.
        startForegroundIfShown();
    }

    private void startForegroundIfShown() {
        Notification notification = StepNotificationManager.getInstance(getApplicationContext()).getNotification();
        if (!foreground && notification != null) {
            startForeground(AppConstants.CODE_20003, notification);
            foreground = true;
        }
    }

    /**
     * A null or empty list gives null, so onCreate resumes with an active time of 0.
     */
    private static StepData firstOf(List<StepData> days) {
        return days != null && !days.isEmpty() ? days.get(0) : null;
    }
}
