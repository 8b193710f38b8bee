package stepcounter.pedometer.steps.steptracker;

import com.daltedex.business.config.ServerLocatingAssist;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;
import stepcounter.server.StepServer;

import static org.junit.Assert.assertTrue;

/**
 * The server replacement for each test, on a loopback port and named in the app's server address
 * setting; with the login and the waits for its answers that the tests share.
 */
public class TestServer extends ExternalResource {
    private StepServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port. Binding to loopback keeps the server off other
        // interfaces.
        server = new StepServer("127.0.0.1", 0).start();
        // The base URL carries the chosen port, so the setting can only be written once start has
        // returned.
        point();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StepServer get() {
        return server;
    }

    /** Names the server in the app's setting (again, after a test has cleared the settings). */
    public void point() {
        PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS, server.getBaseUrl());
    }

    /** As after a new install: the settings empty but for the server, no user kept. */
    public void fresh() {
        // This wipes the server address as well, which is why point() runs last.
        PreferenceHelper.getInstance().clear();
        // A null user is saved so no login is left over from an earlier test.
        LoginInfoManager.getInstance().saveLoginUserInfo(null);
        point();
    }

    /** A returning user: the guide is done and today's upgrade check has run. */
    public static void returningUser() {
        com.daltedex.business.utils.PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        LocaleManager.getInstance().putString("ST_STRING_UPGRADE_LAST_CHECK_DAY", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /** Moves the clock on in frame-sized steps: frames, and the messages a pending frame holds back, run. */
    public static void frames(long millis) {
        // Time moves in 20 ms steps, and a partial step still counts as a whole one. For example,
        // frames(1000) runs 50 steps and frames(30) idles 40 ms.
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Logs the user in at the server through the app's Facebook login. */
    public static LoginUserInfo login(String name) throws InterruptedException {
        return login(name, null);
    }

    public static LoginUserInfo login(String name, String locale) throws InterruptedException {
        FbUserProfile profile = new FbUserProfile();
        profile.setName(name);
        profile.setEmail(name + "@example.org");
        profile.setLocale(locale);
        Answer<LoginUserInfo> login = new Answer<>();
        UserManager.getInstance().loginWithFacebook("token-" + name, profile, login);
        Object user = login.get();
        // When the answer is a failure, its text becomes the assertion message.
        assertTrue(String.valueOf(user), user instanceof LoginUserInfo);
        return (LoginUserInfo) user;
    }

    /** Runs the main looper as the clock goes on until the value is there (the server answers on other threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // The loop gives up after 3000 rounds. That is at least 30 s of real sleep and 60 s on the
        // main looper's clock.
        for (int i = 0; i < 3000; i++) {
            T result = value.get();
            // Null means "not yet", so a value that stays null ends in the timeout.
            if (result != null) {
                return result;
            }
            // The real sleep gives the server's threads time to answer. Idling the looper then
            // runs the callbacks they posted.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // False is mapped to null so that await keeps waiting.
        await(() -> condition.getAsBoolean() ? true : null);
    }

    /** Keeps what one of the app's callbacks hands back: the data, "ok" or the failure. */
    public static class Answer<T> implements ResultCallback<T>, HttpResultCallback<T>, ActionCallback, PagedCallback<T> {
        /**
         * Callbacks may set this from other threads while the test thread reads it. The last
         * callback to arrive wins.
         */
        private final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T data) {
            value.set(data);
        }

        @Override
        public void onSuccess() {
            // This marker stands in for a success that brings no data.
            value.set("ok");
        }

        @Override
        public void onPageLoaded(List<T> data, int currentPage, int totalPage) {
            value.set(data);
        }

        @Override
        public void onFailure(Exception exception) {
            value.set(exception);
        }

        @Override
        public void onFailure(HttpFailedException exception) {
            value.set(exception);
        }

        /** Waits for the answer. */
        public Object get() throws InterruptedException {
            // Only a non-null value ends the wait, so onSuccess(null) runs into the timeout.
            return await(value::get);
        }
    }
}
