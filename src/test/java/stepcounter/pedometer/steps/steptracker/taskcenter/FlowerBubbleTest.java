/*
 * Exercises the home screen's coin bubbles against the TestServer rule, with Android's frame clock
 * paused so animations move only when a test advances them with frames. setUp starts from a fresh
 * app and server, stores 1234 steps for today, binds a created StepService so the screen's
 * bindService reaches it, and logs a user in. One test opens MainActivity and collects a bubble,
 * one drives a BubbleCoinView on its own to check its entry animation, and one lets a check-in
 * answer arrive after the screen is destroyed. bubble finds a bubble by task type anywhere in a
 * view tree.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.service.step.StepService;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.http.TaskCenterHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.common.callback.HttpLoadCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.BubbleCoinView;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.OneBubbleCoinView;
import stepcounter.pedometer.steps.steptracker.utils.ServerUrlProvider;
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.await;
import static stepcounter.pedometer.steps.steptracker.TestServer.frames;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;
import static stepcounter.pedometer.steps.steptracker.taskcenter.TaskCenterTest.points;

/**
 * The home screen's coin bubbles: 1234 steps today make the 500 and 1000 step bubbles; tapping
 * one collects its coins at the server and takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowerBubbleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        TaskCenterTest.freshStart(app, server);
        // With the choreographer paused, animation frames run only through frames(), so a test can
        // step animations by a set number of milliseconds.
        ShadowChoreographer.setPaused(true);
        // The guide is done and today's upgrade check has run.
        TestServer.returningUser();
        StepCountStore store = new StepCountStore();
        // Dating the store today makes the 1234 stored steps count for today, which is enough for
        // the 500 and 1000 step bubbles.
        store.setSaveAnalyzeDate(StepDataDao.getTodayDate());
        store.setCurrentStepCount(1234);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // Robolectric does not start services on bind; registering this created service's binder
        // is what lets the app's bindService to StepService connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.onBind(null));
        ServerUrlProvider.ensureServerConfig();
        login("Ann");
    }

    @Test
    public void tappingACoinBubbleCollectsItsCoins() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs four seconds of queued and delayed main-thread work, so the home screen's startup
        // tasks get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewGroup bubbles = main.findViewById(R.id.flower_bubble_view);
        waitFor(() -> bubble(bubbles, "step_500") != null);
        assertNotNull(bubble(bubbles, "step_1000"));
        // No coins have been collected yet.
        assertEquals(0, points());

        // The parent is kept before the click, because it is the view whose scale and translation
        // the bubble animations change.
        View place = (View) bubble(bubbles, "step_500").getParent();
        bubble(bubbles, "step_500").performClick();
        waitFor(() -> bubble(bubbles, "step_500") == null);
        // Collecting the 500 step bubble is worth 10 points, and the 1000 step bubble stays in
        // place.
        assertEquals(10, points());
        assertNotNull(bubble(bubbles, "step_1000"));
        // The bubble's place stops floating with it.
        float y = place.getTranslationY();
        // Runs 500 ms of frames; an unchanged translation shows that the float animation on the
        // emptied place has stopped.
        frames(500);
        assertEquals(y, place.getTranslationY(), 0f);
    }

    @Test
    public void aNewBubbleGrowsStepByStepBeforeItFloats() {
        BubbleCoinView view = new BubbleCoinView(app);
        FlowerTaskBean bean = new FlowerTaskBean();
        bean.setTaskType("step_500");
        // A single bean with only its task type set is enough to build one bubble.
        view.setBubbleDataList(Collections.singletonList(bean));
        View place = (View) bubble(view, "step_500").getParent();
        // 1400 ms in: past the 1040 ms growth and the 160 ms shrink, within the 240 ms regrowth.
        frames(1400);
        assertTrue(String.valueOf(place.getScaleX()), place.getScaleX() > 0.96f && place.getScaleX() < 1.08f);
        // There is no translation yet, because floating begins only after the growth steps finish.
        assertEquals(0f, place.getTranslationY(), 0f);
    }

    @Test
    public void aCheckInAnswerThatComesAfterTheHomeScreenIsGoneIsDropped() throws Exception {
        AtomicReference<Object> checkIn = new AtomicReference<>();
        // The daily check-in is submitted once directly, so the one the home screen sends later is
        // a repeat.
        new TaskCenterHttpDaoImpl().summitTask(TaskType.TASK_DAILY_SIGN.getNames(), null, new HttpLoadCallback<TaskResult>() {
            @Override
            public void onSuccess(TaskResult data) {
                checkIn.set(data);
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                checkIn.set(exception);
            }
        });
        // Either callback stores into checkIn, and only a TaskResult passes; the message shows
        // whatever await returned.
        assertTrue(String.valueOf(await(checkIn::get)), checkIn.get() instanceof TaskResult);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitFor(() -> bubble(main.get().findViewById(R.id.flower_bubble_view), "step_500") != null);
        // Back on the home screen, which asks for the check-in again; the server answers only
        // once the screen is gone.
        synchronized (server.get()) {
            // Pausing, resuming and pausing again makes the screen ask once more, then stop and
            // destroy end it, all while the lock on server.get() is held.
            main.pause().resume().pause().stop().destroy();
        }
        // Once the lock is released, 100 rounds of a 10 ms sleep and 20 ms of frames give the late
        // answer time to arrive and be handled; no assertion follows, so the test fails only if
        // something thrown here reaches it.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            frames(20);
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a bubble of that type, else the first
     * match among its children in order, else null; for a view that is not a group, the loop ends
     * at once.
     */
    private static OneBubbleCoinView bubble(View view, String type) {
        if (view instanceof OneBubbleCoinView && type.equals(((OneBubbleCoinView) view).getBubbleData().getTaskType())) {
            return (OneBubbleCoinView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            OneBubbleCoinView found = bubble(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
