/*
 * Robolectric tests that drive MainActivity through ActivityControllers against the TestServer
 * rule. setUp pauses the choreographer, resets the server, marks a returning user, stores 1234
 * steps for today and lets the step service bind for real. Most tests open screens through start
 * or open, which set them up, run frames and add them to the started list. tearDown later pauses,
 * stops and destroys every listed screen and undoes the global settings. The small helpers read
 * the pager, a TextView's text, the attached MeFragment or the first view of a given type.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.PushMessagingService;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.TestServer;
import stepcounter.pedometer.steps.steptracker.common.event.UpgradeAvailableEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;
import stepcounter.pedometer.steps.steptracker.fragment.AchievementFragment;
import stepcounter.pedometer.steps.steptracker.fragment.ExitProgressFragment;
import stepcounter.pedometer.steps.steptracker.fragment.MeFragment;
import stepcounter.pedometer.steps.steptracker.reform.abtest.AbTest;
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore;
import stepcounter.pedometer.steps.steptracker.widget.view.UpgradeMaskView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stepcounter.pedometer.steps.steptracker.TestServer.frames;

/**
 * The main screen from the launcher: the home tab with today's steps, the four tabs, the goal
 * dialog and the profile on the me tab, the prompts, a tapped push, the weekly card on the trends tab,
 * and back through the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers that tearDown must close, in the order they were set up; open() adds to it, and
     * so does the push test's restore step.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * setUp calls fresh() on this server, and the push test reads the usage it has recorded.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // The home tab's animations repeat forever: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        server.fresh();
        // The guide is done, today's upgrade check has run, and 1234 steps are counted today.
        TestServer.returningUser();
        // Today's date is saved as the analyze date next to the count; the first test expects this
        // 1234 shown as "1,234".
        StepCountStore store = new StepCountStore();
        store.setSaveAnalyzeDate(StepDataDao.getTodayDate());
        store.setCurrentStepCount(1234);
        // The home tab binds the step service: Robolectric runs the one the manifest declares.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void launcherOpensTheGuideFirstThenTheHomeTabWithTodaysSteps() {
        // The same intent the launcher sends, so both launches below go through the real entry
        // path.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PreferenceHelper.getInstance().putBoolean("need_show_guide", true);
        // Built with setup() rather than open(), so it is not in started; with the guide flag set
        // it finishes at once and starts GuideActivity instead.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        PreferenceHelper.getInstance().putBoolean("need_show_guide", false);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, launch)).get();
        // The choreographer is paused, so the home tab draws the count only as frames move its
        // clock on.
        frames(4000);
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals("1,234", text(main, R.id.rntv_main_step_count));
    }

    @Test
    public void eachTabOpensFromTheBarAndFromTheTabExtra() {
        ActivityController<MainActivity> controller = start(null);
        MainActivity main = controller.get();
        // Tab ids and their pager pages pair up by index; tab_main comes last so the loop also
        // proves a click back to page 0.
        int[] tabs = {R.id.tab_trends, R.id.tab_ranking, R.id.tab_me, R.id.tab_main};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], pager(main).getCurrentItem());
        }
        // A new intent to the running screen with "taget_tab" set to "taget_tab_me" moves the
        // pager to page 3 without a new activity.
        controller.newIntent(new Intent().putExtra("taget_tab", "taget_tab_me"));
        assertEquals(3, pager(main).getCurrentItem());

        // Each value of the "tab" extra opens a fresh screen; "achievement" and "me" both land on
        // page 3, the me page.
        String[] extras = {"trends", "ranking", "achievement", "me"};
        int[] extraPages = {1, 2, 3, 3};
        for (int i = 0; i < extras.length; i++) {
            assertEquals(extraPages[i], pager(start(extras[i]).get()).getCurrentItem());
        }
    }

    @Test
    public void goalDialogChangesTheGoalShownAndRefusesAnEmptyGoal() {
        MainActivity main = start("me").get();
        main.findViewById(R.id.me_goal).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The keep-healthy preset fills in 10000; frames(100) lets the me page redraw before its
        // value is read.
        dialog.findViewById(R.id.rb_keep_healthy).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        frames(100);
        assertEquals("10000", text(main, R.id.me_goal_value));

        main.findViewById(R.id.me_goal).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // A custom goal with an empty text must keep the dialog open, show the no-goal toast and
        // leave the stored goal at the 10000 saved above.
        dialog.findViewById(R.id.rb_custom).performClick();
        ((TextView) dialog.findViewById(R.id.et_goal_steps)).setText("");
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_goal_steps_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(10000, PreferenceHelper.getInstance().getInt("default_plan_step", 0));
    }

    @Test
    public void mePageShowsTheProfileAndTheAchievements() {
        ActivityController<MainActivity> controller = start("me");
        MainActivity main = controller.get();
        // Logged out, the page shows the default name and a visible login entry, with
        // AchievementFragment as the child in me_achievements.
        assertEquals(app.getString(R.string.default_user_name), text(main, R.id.me_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_login).getVisibility());
        assertTrue(me(main).getChildFragmentManager().findFragmentById(R.id.me_achievements) instanceof AchievementFragment);

        // Signed in (as the login screens leave it): back on the page, the user's name.
        DetailUserInfo user = new Gson().fromJson("{\"user_id\":7,\"name\":\"Ann\"}", DetailUserInfo.class);
        // Saving login info does not redraw the page by itself; the pause and resume below make it
        // read the user again.
        LoginInfoManager.getInstance().saveLoginUserInfo(new LoginUserInfo("token-ann", user));
        controller.pause().resume();
        assertEquals("Ann", text(main, R.id.me_name));
        assertEquals(View.GONE, main.findViewById(R.id.me_login).getVisibility());
    }

    @Test
    public void promptsDailyReportOnceAUpgradeOverlayAndRateDialogUntilRated() {
        // Today's report is not yet shown, and its alarm time is set to 0:00.
        PreferenceHelper.getInstance().putBoolean("has_show_today_report", false);
        PreferenceHelper.getInstance().putString("daily_report_alarm_time", "0:00");
        // The rate dialog was last shown on another day than the test clock's (which starts at 1970-01-01).
        PreferenceHelper.getInstance().putLong("show_rate_time", 3 * DateUtils.DAY_IN_MILLIS);
        // The StepsRecordBean extra is empty; the screen only needs one to be present for the
        // report to start.
        Intent intent = new Intent(app, MainActivity.class).putExtra("bean_steps_record", new StepsRecordBean());
        ActivityController<MainActivity> controller = open(Robolectric.buildActivity(MainActivity.class, intent));
        MainActivity main = controller.get();
        // The first activity this screen starts is the daily report; the resume below must start
        // nothing more.
        assertEquals(DailyReportDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Shown once a day: the popup's flag is read from the same store.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        EventBus.getDefault().post(new UpgradeAvailableEvent(true, "9.9.9"));
        ViewGroup root = main.findViewById(R.id.ll_main_act_root);
        // The upgrade overlay is added as the root's last child, and its message carries the
        // posted version.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof UpgradeMaskView);
        assertTrue(text(main, R.id.version_msg).contains("9.9.9"));

        // Leaving the home tab and coming back brings up the rate dialog, since the last time it
        // was shown is on another day.
        main.findViewById(R.id.tab_trends).performClick();
        main.findViewById(R.id.tab_main).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) find(dialog.getWindow().getDecorView(), RatingBar.class)).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(100);
        // A five-star rating followed by the positive button stores -1 in place of the last shown
        // time.
        assertEquals(-1L, PreferenceHelper.getInstance().getLong("show_rate_time", 0L));
    }

    @Test
    public void upgradeButtonOpensTheStoresWebPageWithoutThePlayStore() {
        MainActivity main = start(null).get();
        EventBus.getDefault().post(new UpgradeAvailableEvent(true, "9.9.9"));
        // A browser but no Play Store: only the web page can open.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Only the web page intent resolves to an activity; nothing is registered for any Play
        // Store intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
        // With checkActivities on, starting an intent that nothing resolves throws, so the button
        // can only open the web page.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.upgrade_btn).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Action and data are compared together as one list.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, page.getData()), Arrays.asList(opened.getAction(), opened.getData()));
    }

    @Test
    public void tappedPushOpensTheMainScreenAndTheUrlOrViewItNamesOnce() throws Exception {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        // Each pair is a data key and its value; the key is also sent as bbase_mark. Order
        // matters: "view" relies on the screen that "url" opened.
        String[][] messages = {{"url", "https://example.org/walk"}, {"view", "geo:0,0?q=park"}, {"bb_body", "walk"}};
        ActivityController<MainActivity> running = null;
        for (String[] data : messages) {
            service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("bb_title", "Walk").addData(data[0], data[1])
                    .addData("bbase_mark", data[0]).build());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The PendingIntent of the only notification is sent, as a tap would; cancelAll keeps
            // the next message's notification at index 0.
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
            notifications.cancelAll();
            Intent tap = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // the view's tap reaches the main screen while it runs
            running = data[0].equals("view") ? running.newIntent(tap) : open(Robolectric.buildActivity(MainActivity.class, tap));
            Intent opened = shadowOf(app).getNextStartedActivity();
            // "url" and "view" open their value as a Uri; "bb_body" opens nothing, so null is
            // compared with null.
            assertEquals(data[0].equals("bb_body") ? null : Uri.parse(data[1]), opened == null ? null : opened.getData());
            // restored from its saved state (after a rotation or the process's end) or reopened from recents,
            // the screen opens nothing again
            Bundle saved = new Bundle();
            // The state is saved and a second screen is built from it with the same intent, as
            // after a rotation; another opens with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Neither
            // may start anything.
            running.saveInstanceState(saved);
            started.add(Robolectric.buildActivity(MainActivity.class, running.get().getIntent()).setup(saved));
            open(Robolectric.buildActivity(MainActivity.class, new Intent(tap).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // one click recorded at the server for each tap (those recorded before an event of the test's own)
        bbase.usage().record("Taps_Done");
        TestServer.waitFor(() -> {
            bbase.usage().flush();
            return server.get().usage(bbase.getToken()).toString().contains("Taps_Done");
        });
        // Splitting on the event name gives one more piece than there are matches; three taps give
        // four pieces, so 4 - 1 = 3.
        assertEquals(3, server.get().usage(bbase.getToken()).toString().split("NOTIFICATION_CLICK").length - 1);
    }

    @Test
    public void trendsTabShowsTheWeeklyCardWhenTheAccountConfigTurnsItOn() throws Exception {
        // The account config's private values map is replaced so that weekly_report_style is "1";
        // tearDown clears AbTest's static weeklyReportStyle afterwards.
        ReflectionHelpers.setField(bbase.getAccountConfig(), "values", Collections.singletonMap("weekly_report_style", "1"));
        DbHelper.getInstance().deleteAll(StepData.class);
        Calendar lastSaturday = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); going back that many days always lands
        // on the Saturday before, and a Saturday goes back a full week.
        lastSaturday.add(Calendar.DAY_OF_YEAR, -lastSaturday.get(Calendar.DAY_OF_WEEK));
        StepDataDao.saveStepData(StepDataDao.formatDay(lastSaturday.getTimeInMillis()), 6000, 3000, 240f, 4000f, 7500);
        // Seven days earlier is the Saturday of the week before, which holds 4000 steps.
        lastSaturday.add(Calendar.DAY_OF_YEAR, -7);
        StepDataDao.saveStepData(StepDataDao.formatDay(lastSaturday.getTimeInMillis()), 4000, 2000, 160f, 2700f, 7500);

        MainActivity main = start("trends").get();
        // The weekly card fills in after the tab opens; waitFor polls until the change label
        // exists and has text.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_weekly_change) != null && text(main, R.id.tv_weekly_change).length() > 0);
        // The change is (6000 - 4000) / 4000 = +50%.
        assertEquals(Arrays.asList("6,000", "4,000", "+50%"), Arrays.asList(text(main, R.id.tv_weekly_current_steps),
                text(main, R.id.tv_weekly_previous_steps), text(main, R.id.tv_weekly_change)));
    }

    @Test
    public void backLeadsHomeThenThroughTheExitScreen() {
        MainActivity main = start(null).get();
        main.findViewById(R.id.tab_ranking).performClick();
        // Back from any tab other than home returns to page 0 and keeps the screen open.
        main.onBackPressed();
        assertEquals(0, pager(main).getCurrentItem());
        assertFalse(main.isFinishing());

        // Back on the home tab finishes the screen and starts ExitAppActivity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitAppActivity.class.getName(), exit.getComponent().getClassName());
        ExitAppActivity exitScreen = Robolectric.buildActivity(ExitAppActivity.class, exit).setup().get();
        assertTrue(exitScreen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ExitProgressFragment);
        // ExitAppActivity shows ExitProgressFragment, then finishes itself once 1000 frames of
        // clock have run.
        frames(1000);
        assertTrue(exitScreen.isFinishing());
    }

    /** Screens left open would still get the events of the next test: each one closes. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            // The lifecycle is wound down in order so that each screen stops listening before the
            // next test posts events.
            controller.pause().stop().destroy();
        }
        // The service property and the static AbTest field are process wide and would leak into
        // later tests.
        System.clearProperty("robolectric.bindRealServices");
        ReflectionHelpers.setStaticField(AbTest.class, "weeklyReportStyle", null);
    }

    private ActivityController<MainActivity> start(String tab) {
        // A null tab still adds the extra, with no value; such screens open on page 0.
        return open(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", tab)));
    }

    private ActivityController<MainActivity> open(ActivityController<MainActivity> controller) {
        // setup() runs the full lifecycle up to resume; frames(200) then lets the paused
        // choreographer draw before the caller reads views.
        started.add(controller.setup());
        frames(200);
        return controller;
    }

    private static ViewPager pager(MainActivity main) {
        // Pages in this pager: 0 home, 1 trends, 2 ranking, 3 me.
        return main.findViewById(R.id.home_container);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MeFragment me(MainActivity main) {
        // Returns the first attached MeFragment, or null when the me page has not been created.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return (MeFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search: the view itself first, then each child in order; leaves skip
     * the loop because the instanceof check fails.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
