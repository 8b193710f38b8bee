/*
 * Drives the app's HTTP DAOs against a StepServer that the TestServer rule starts for each test.
 * Each call takes an Answer as its callback, and get() hands back whatever reached it: the bean or
 * list on success, the HttpFailedException on failure, as the casts show. TestServer.login signs a
 * user in, and the DAO calls after it act as that user. Before any login the server answers
 * UNKNOWN_USER.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.TestServer.Answer;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.NewStepsRecordParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;

/**
 * The app's own DAOs against the server replacement, started on a loopback port and reached
 * through the app's server address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void loginKeepsTheServersUserForLaterCalls() throws Exception {
        LoginUserInfo login = login("Ann");
        assertTrue(UserManager.getInstance().isLogin());

        Answer<DetailUserInfo> detail = new Answer<>();
        // The user id argument is 0, yet the answer is expected to be Ann's own record, with the
        // id the login returned.
        HttpApiFactory.getUserHttpDao().getUserDetail(0, detail);
        DetailUserInfo user = (DetailUserInfo) detail.get();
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
        // Distance and calories are floats here but come back as 3000 and 150: the fractions are
        // dropped rather than rounded, since 3000.6 would round to 3001.
        day.setDistance(3000.6f);
        day.setActiveTime(1800);
        day.setCalories(150.9f);
        day.setTargetSteps(7500);
        dao.uploadSteps(Arrays.asList(day));
        Answer<Object> created = new Answer<>();
        // NewStepsRecordParam takes date, steps, distance, duration, energy and target, in that
        // order, as the getters checked below confirm.
        dao.createStepsRecord(new NewStepsRecordParam("20240102", 9000, 6500, 3600, 320, 8000), created);
        assertEquals("ok", created.get());

        Answer<StepsRecordBean> page = new Answer<>();
        // Both bounds are included: the two-day range returns both records, the uploaded day
        // first.
        dao.enqueueStepsRecord("20240101", "20240102", page);
        @SuppressWarnings("unchecked")
        List<StepsRecordBean> records = (List<StepsRecordBean>) page.get();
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
        Answer<StepsRecordBean> unknownUser = new Answer<>();
        // No login has happened in this test, so the server rejects the query as coming from an
        // unknown user.
        dao.enqueueStepsRecord("20240101", "20240102", unknownUser);
        assertEquals(StepServer.UNKNOWN_USER, ((HttpFailedException) unknownUser.get()).getErrorCode());

        login("Cid");
        Answer<StepsRecordBean> badRequest = new Answer<>();
        // Start and end date are swapped, so the range runs backwards and the server answers
        // BAD_REQUEST.
        dao.enqueueStepsRecord("20240102", "20240101", badRequest);
        assertEquals(StepServer.BAD_REQUEST, ((HttpFailedException) badRequest.get()).getErrorCode());
    }
}
