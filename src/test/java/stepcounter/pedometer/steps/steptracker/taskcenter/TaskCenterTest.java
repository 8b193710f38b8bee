/*
 * Robolectric tests that drive the task center screens against a TestServer rule. Each test resets
 * the router and server through freshStart, may sign a user in, then opens a screen through
 * Navigator or an ARouter route. It waits on list rows and texts with waitFor, and it advances the
 * main looper's clock to let delayed work run. Started activities are only caught with
 * shadowOf(...).getNextStartedActivity() and then built from that intent. The helpers taskDue and
 * points turn callback results into plain values.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daltedex.business.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.RewardPoint;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.http.TaskCenterHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskService;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.taskcenter.service.TaskCompleteStatusUtils;
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.RouterInit;
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.TaskCenterUtils;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.ReceiveCoinsDialogActivity;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.TaskCenterActivity;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.TaskCenterOptActivity;
import stepcounter.pedometer.steps.steptracker.utils.ServerUrlProvider;
import stepcounter.pedometer.steps.steptracker.utils.TaskUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.await;
import static stepcounter.pedometer.steps.steptracker.TestServer.login;
import static stepcounter.pedometer.steps.steptracker.TestServer.waitFor;

/**
 * The task center lists the tasks with their states from the server replacement, a done task's
 * coins are given once, and the "you got coins" dialog opens through its route.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so the server's own setup and teardown wrap every test; setUp also resets it
     * through freshStart.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // The reset comes first so that ensureServerConfig works against this test's fresh routes
        // and settings, not those left by an earlier test.
        freshStart(app, server);
        ServerUrlProvider.ensureServerConfig();
    }

    @Test
    public void listsTheTasksAndGivesADoneTasksCoinsOnce() throws Exception {
        login("Ann");
        // Health data is marked done before the screen opens, so the stature row already offers
        // its coins ("Earn") when the list loads.
        new TaskCompleteStatusUtils().setHealthDataStatus(true);
        TaskCenterActivity center = openTaskCenter();
        RecyclerView rookie = center.findViewById(R.id.rv_task_center_rookie);
        // The adapter fills after the server answers, so rows are polled for rather than read
        // right after setup.
        waitFor(() -> rookie.getChildCount() == 3);
        // login, push and stature: push is not done yet
        assertEquals("Earn", button(rookie, 0).getText().toString());
        assertEquals("Go", button(rookie, 1).getText().toString());
        assertEquals("Earn", button(rookie, 2).getText().toString());
        RecyclerView daily = center.findViewById(R.id.rv_task_center_daily);
        assertEquals("Go", button(daily, 0).getText().toString());

        // Claiming the stature coins hides this row's button and shows its finish label instead.
        button(rookie, 2).performClick();
        waitFor(() -> button(rookie, 2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rookie.getChildAt(2).findViewById(R.id.tv_task_center_finish).getVisibility());
        // The balance refresh runs as delayed main-looper work; idling two seconds lets it run,
        // and 0 + 50 coins gives "50".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("50", ((TextView) center.findViewById(R.id.tv_task_center_balance)).getText().toString());

        // A second click on the claimed row must not pay again; the balance is read from the
        // server, not the screen, and stays 50.
        button(rookie, 2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, points());
    }

    @Test
    public void coinsDialogOpensThroughItsRouteAndLeadsToTheTaskCenter() {
        // The route resolves only because freshStart registered this application's routes with
        // RouterInit.init.
        TaskService taskService = (TaskService) ARouter.getInstance().build("/taskcenter/task_service").navigation();
        TaskUtils.showRewardDialog(taskService, "stature", 50);
        // Robolectric records the start instead of launching, so the dialog's intent, extras
        // included, can be checked and reused.
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceiveCoinsDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        // The dialog is built from the captured intent so the 50 coins passed above reach it and
        // show as "+50".
        ReceiveCoinsDialogActivity dialog = Robolectric.buildActivity(ReceiveCoinsDialogActivity.class, dialogIntent).setup().get();
        assertEquals("+50", ((TextView) dialog.findViewById(R.id.coin_count)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        // Closing the dialog also clears the stature hint, so the task no longer asks for
        // attention.
        assertFalse(new TaskCenterUtils().isShowTaskHint("stature"));
    }

    @Test
    public void flowerGroupOpensTheFlowerPageWithTheFlowersState() throws Exception {
        login("Ben");
        // Both flower settings are written before the page opens, as the page reads them when it
        // starts.
        PreferenceHelper.getInstance().putBoolean("has_set_flower_and_push", true);
        PreferenceHelper.getInstance().putString("flower_and_push", "1");

        Navigator.openFlowerPage(app, "mainflower");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskCenterOptActivity.class.getName(), intent.getComponent().getClassName());
        TaskCenterOptActivity flower = Robolectric.buildActivity(TaskCenterOptActivity.class, intent).setup().get();
        TextView water = flower.findViewById(R.id.tv_flower_water);
        // The water text is filled after a load, so the test waits until it is non-empty before
        // comparing.
        waitFor(() -> water.getText().length() > 0);
        assertEquals("Watered 0 times today", water.getText().toString());
        assertEquals("Level 1", ((TextView) flower.findViewById(R.id.tv_flower_level)).getText().toString());
    }

    @Test
    public void signedOutRedDotOnlyWhileADoneTaskWaitsForItsCoins() {
        // No login in this test, so the listener is checked for a signed-out user.
        TaskService taskService = (TaskService) ARouter.getInstance().build("/taskcenter/task_service").navigation();
        // Zero claims recorded for stature, so whether the task is due rests only on the health
        // data status set below.
        new TaskCenterUtils().saveRewardTimes("stature", 0);
        TaskCompleteStatusUtils status = new TaskCompleteStatusUtils();
        status.setHealthDataStatus(false);
        assertFalse(taskDue(taskService));
        status.setHealthDataStatus(true);
        assertTrue(taskDue(taskService));
    }

    @Test
    public void timeRewardIsClaimedOnceItsCountdownHasEnded() throws Exception {
        login("Cy");
        TaskCenterActivity center = openTaskCenter();
        RecyclerView daily = center.findViewById(R.id.rv_task_center_daily);
        // The list is ready once both daily rows exist and the second, the time reward, offers
        // "Earn".
        waitFor(() -> daily.getChildCount() == 2 && "Earn".equals(button(daily, 1).getText().toString()));
        button(daily, 1).performClick();
        // After a claim the button shows a countdown; a ":" in its text is taken as that
        // countdown.
        waitFor(() -> button(daily, 1).getText().toString().contains(":"));
        // Four hours on the main looper's clock end the countdown, turning the button back to
        // "Earn".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertEquals("Earn", button(daily, 1).getText().toString());

        button(daily, 1).performClick();
        // The waiting toast would mean the click was refused on the device; a different latest
        // toast means the claim was sent.
        assertNotEquals(center.getString(R.string.task_time_reward_waiting), ShadowToast.getTextOfLatestToast());
        // The claim reached the server (its clock has not moved on: "not due yet"), and the list came back counting down.
        waitFor(() -> button(daily, 1).getText().toString().contains(":"));
    }

    /**
     * due is read right after addTaskListener returns, so onTaskResult must have been called
     * during that call; if not, due holds null and unboxing it throws NullPointerException.
     */
    private static boolean taskDue(TaskService taskService) {
        AtomicReference<Boolean> due = new AtomicReference<>();
        taskService.addTaskListener(new TaskService.TaskCallback() {
            @Override
            public void onTaskDone() {
            }

            @Override
            public void onTaskResult(String name, boolean complete) {
                due.set(complete);
            }
        });
        return due.get();
    }

    /**
     * A bare host Activity gives Navigator something to start from; the intent it starts is then
     * used to build the real screen.
     */
    private TaskCenterActivity openTaskCenter() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openTaskCenter(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
    }

    /**
     * getChildAt counts laid-out child views, so row matches adapter position only while the rows
     * from the top are on screen.
     */
    private static TextView button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_task_center_go);
    }

    /**
     * Success and failure share one reference; on an HttpFailedException the cast throws
     * ClassCastException and the calling test fails.
     */
    static int points() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        new TaskCenterHttpDaoImpl().getUserPoint(new DataCallback<RewardPoint>() {
            @Override
            public void onSuccess(RewardPoint data) {
                result.set(data);
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                result.set(exception);
            }
        });
        return ((RewardPoint) await(result::get)).currentPoint;
    }

    /**
     * As in a new install: ARouter, the settings store and the kept user outlive a test's
     * application, so the routes start anew with this one, the settings empty but for the server,
     * no user signed in.
     */
    static void freshStart(Application app, TestServer server) {
        // Debug mode is switched on before init, as ARouter expects, so the routes are loaded anew
        // each time.
        ARouter.openDebug();
        // The old instance and its services are dropped so init binds the routes to this test's
        // application.
        ARouter.getInstance().destroy();
        RouterInit.init(app);
        // Resets the server state and the kept settings and user, as described above.
        server.fresh();
    }
}
