package stepcounter.pedometer.steps.steptracker.clockin;

import android.widget.TextView;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.ClockInHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A signed-in user joins the get-up-early challenge and clocks in at 6 in the morning: the server
 * keeps the day and the page shows it done; a second clock-in the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInDetailActivityTest {
    private StepServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = new StepServer("127.0.0.1", 0).start();
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());
        // A zone where it is now between 6 and 7 in the morning, the clock-in time
        zone = TimeZone.getDefault();
        int offset = ((6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        TimeZone early = new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "early");
        TimeZone.setDefault(early);
        ClockInHelper.Companion.getSdf().setTimeZone(early);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
        ClockInHelper.Companion.getSdf().setTimeZone(zone);
    }

    @Test
    public void joiningAndClockingInIsKeptByTheServerOnceADay() throws Exception {
        login();
        ClockInDetailActivity page = Robolectric.buildActivity(ClockInDetailActivity.class).setup().get();
        TextView button = page.findViewById(R.id.clock_in_btn);
        TextView days = page.findViewById(R.id.clock_in_days_tv);
        assertEquals("Join the challenge", button.getText().toString());
        button.performClick();
        assertEquals("Clock in", button.getText().toString());

        button.performClick();
        for (int i = 0; i < 400 && !"1 days".contentEquals(days.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1 days", days.getText().toString());
        assertEquals("Clocked in today", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(1, serverCount().count);

        button.performClick();
        assertEquals("Clocked in today", ShadowToast.getTextOfLatestToast());
        ClockInCountBean kept = serverCount();
        assertEquals(1, kept.count);
        assertEquals(StepDataDao.getTodayDate(), kept.clock_in_today);
    }

    private ClockInCountBean serverCount() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        new ClockInHttpDaoImpl().getClockInCount(StepDataDao.getTodayDate(), new HttpResultCallback<ClockInCountBean>() {
            @Override
            public void onSuccess(ClockInCountBean data) {
                result.set(data);
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                result.set(exception);
            }
        });
        return (ClockInCountBean) await(result);
    }

    private void login() throws InterruptedException {
        FbUserProfile profile = new FbUserProfile();
        profile.setName("Eve");
        profile.setEmail("eve@example.org");
        AtomicReference<Object> result = new AtomicReference<>();
        UserManager.getInstance().loginWithFacebook("token-Eve", profile, new ResultCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo data) {
                result.set(data);
            }

            @Override
            public void onFailure(Exception exception) {
                result.set(exception);
            }
        });
        await(result);
    }

    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 400 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }
}
