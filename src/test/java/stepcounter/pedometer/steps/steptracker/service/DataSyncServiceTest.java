package stepcounter.pedometer.steps.steptracker.service;

import android.app.Application;
import android.content.Intent;

import com.daltedex.business.config.ServerLocatingAssist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a login the sync sends the local days and statures to the server, brings in the days
 * recorded elsewhere, works out the totals and tells the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MessageEvent> events = new ArrayList<>();
    private StepServer server;

    @Before
    public void setUp() throws Exception {
        PreferenceHelper.getInstance().clear();
        DbHelper.getInstance().deleteAll(StepData.class);
        DbHelper.getInstance().deleteAll(HistoryStatureInfo.class);
        server = new StepServer("127.0.0.1", 0).start();
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void syncSendsTheDaysAndBringsInTheHistory() throws Exception {
        login("Dora");
        String today = StepDataDao.getTodayDate();
        String yesterday = StepDataDao.getYesterdayDate();
        StepData elsewhere = new StepData();
        elsewhere.setToday(yesterday);
        elsewhere.setStep(8000);
        elsewhere.setDistance(5600);
        elsewhere.setTargetSteps(7500);
        HttpApiFactory.getStepsRecordDao().uploadSteps(Arrays.asList(elsewhere));
        StepDataDao.saveStepData(today, 9000, 3600, 300f, 6300f, 7500);
        HistoryStatureInfo stature = new HistoryStatureInfo();
        stature.setDate_name(today);
        stature.setHeight(180);
        stature.setWeight(75);
        DbHelper.getInstance().saveStatureInfo(stature);

        DataSyncService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DataSyncService.class, started).create().get().onHandleIntent(started);

        List<StepsRecordBean> onServer = HttpApiFactory.getStepsRecordDao().fetchStepsRecordPage(today, today).getData();
        assertEquals(9000, onServer.get(0).getSteps());
        assertEquals(180f, HttpApiFactory.getUserHttpDao().fetchStatureHistory(today, today).records.get(0).height, 0f);
        assertEquals(8000, StepDataDao.getStepsByDay(yesterday).get(0).getStep());

        assertEquals(17000, PreferenceHelper.getInstance().getInt("TOTAL_STEPS", 0));
        assertEquals(9000, PreferenceHelper.getInstance().getInt("MAX_STEPS_PER_DAY", 0));
        assertEquals(11900, PreferenceHelper.getInstance().getInt("TOTAL_DISTANCE", 0));
        // two days in a row at goal
        assertEquals(2, PreferenceHelper.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0));
        assertTrue(events.contains(MessageEvent.DATA_SYNCHRONIZED_FINISH));
    }

    private static void login(String name) throws InterruptedException {
        FbUserProfile profile = new FbUserProfile();
        profile.setName(name);
        AtomicReference<Object> result = new AtomicReference<>();
        UserManager.getInstance().loginWithFacebook("token-" + name, profile, new ResultCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                result.set(data);
            }

            @Override
            public void onFailure(Exception exception) {
                result.set(exception);
            }
        });
        for (int i = 0; i < 400 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result.get() instanceof LoginUserInfo);
    }
}
