package stepcounter.pedometer.steps.steptracker.data.dao.http;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.NewStepsRecordParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's own DAOs against the server replacement, started on a loopback port and reached
 * through the app's server address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    private StepServer server;

    @Before
    public void setUp() throws Exception {
        server = new StepServer("127.0.0.1", 0).start();
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheServersUserForLaterCalls() throws Exception {
        LoginUserInfo login = login("Ann");
        assertTrue(UserManager.getInstance().isLogin());

        AtomicReference<Object> detail = new AtomicReference<>();
        HttpApiFactory.getUserHttpDao().getUserDetail(0, new Result<>(detail));
        DetailUserInfo user = (DetailUserInfo) await(detail);
        assertEquals("Ann", user.getName());
        assertEquals(login.getUserInfo().getUserId(), user.getUserId());
    }

    @Test
    public void uploadedRecordsComeBackFromRecordGet() throws Exception {
        login("Ben");
        StepsRecordHttpDao dao = HttpApiFactory.getStepsRecordDao();
        StepData day = new StepData();
        day.setToday("20240101");
        day.setStep(4321);
        day.setDistance(3000.6f);
        day.setActiveTime(1800);
        day.setCalories(150.9f);
        day.setTargetSteps(7500);
        dao.uploadSteps(Arrays.asList(day));
        AtomicReference<Object> created = new AtomicReference<>();
        dao.createStepsRecord(new NewStepsRecordParam("20240102", 9000, 6500, 3600, 320, 8000), new ActionCallback() {
            @Override
            public void onSuccess() {
                created.set("done");
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                created.set(exception);
            }
        });
        assertEquals("done", await(created));

        AtomicReference<Object> page = new AtomicReference<>();
        dao.enqueueStepsRecord("20240101", "20240102", new Paged(page));
        @SuppressWarnings("unchecked")
        List<StepsRecordBean> records = (List<StepsRecordBean>) await(page);
        assertEquals(2, records.size());
        StepsRecordBean first = records.get(0);
        assertEquals(Arrays.asList("20240101", 4321, 3000, 1800, 150, 7500),
                Arrays.asList(first.getDateName(), first.getSteps(), first.getDistance(), first.getDuration(),
                        first.getEnergy(), first.getTargetSteps()));
        StepsRecordBean second = records.get(1);
        assertEquals(Arrays.asList("20240102", 9000, 6500, 3600, 320, 8000),
                Arrays.asList(second.getDateName(), second.getSteps(), second.getDistance(), second.getDuration(),
                        second.getEnergy(), second.getTargetSteps()));
    }

    @Test
    public void serverErrorsReachTheFailureCallback() throws Exception {
        StepsRecordHttpDao dao = HttpApiFactory.getStepsRecordDao();
        AtomicReference<Object> unknownUser = new AtomicReference<>();
        dao.enqueueStepsRecord("20240101", "20240102", new Paged(unknownUser));
        assertEquals(StepServer.UNKNOWN_USER, ((HttpFailedException) await(unknownUser)).getErrorCode());

        login("Cid");
        AtomicReference<Object> badRequest = new AtomicReference<>();
        dao.enqueueStepsRecord("20240102", "20240101", new Paged(badRequest));
        assertEquals(StepServer.BAD_REQUEST, ((HttpFailedException) await(badRequest)).getErrorCode());
    }

    private LoginUserInfo login(String name) throws InterruptedException {
        FbUserProfile profile = new FbUserProfile();
        profile.setName(name);
        profile.setEmail(name + "@example.org");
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
        return (LoginUserInfo) await(result);
    }

    /** Runs the main looper until the DAO's callback has delivered its result. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 400 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    private static class Result<T> implements HttpResultCallback<T> {
        private final AtomicReference<Object> result;

        Result(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(T data) {
            result.set(data);
        }

        @Override
        public void onFailure(HttpFailedException exception) {
            result.set(exception);
        }
    }

    private static class Paged implements PagedCallback<StepsRecordBean> {
        private final AtomicReference<Object> result;

        Paged(AtomicReference<Object> result) {
            this.result = result;
        }

        @Override
        public void onPageLoaded(List<StepsRecordBean> data, int currentPage, int totalPage) {
            result.set(data);
        }

        @Override
        public void onFailure(HttpFailedException exception) {
            result.set(exception);
        }
    }
}
