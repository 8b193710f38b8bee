package stepcounter.pedometer.steps.steptracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.activity.DailyReportActivity;
import stepcounter.pedometer.steps.steptracker.activity.EditAvatarActivity;
import stepcounter.pedometer.steps.steptracker.activity.DailyReportDialogActivity;
import stepcounter.pedometer.steps.steptracker.activity.EncourageDetailActivity;
import stepcounter.pedometer.steps.steptracker.activity.GuideActivity;
import stepcounter.pedometer.steps.steptracker.activity.LoginDialogActivity;
import stepcounter.pedometer.steps.steptracker.activity.MainActivity;
import stepcounter.pedometer.steps.steptracker.activity.RankingHistoryActivity;
import stepcounter.pedometer.steps.steptracker.activity.RankingStepHistoryActivity;
import stepcounter.pedometer.steps.steptracker.activity.ShareAppActivity;
import stepcounter.pedometer.steps.steptracker.activity.ShareBadgeDialog;
import stepcounter.pedometer.steps.steptracker.activity.ShareDailyReportActivity;
import stepcounter.pedometer.steps.steptracker.activity.ShareEncourageActivity;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterABHelper;
import stepcounter.pedometer.steps.steptracker.widget.dialog.StatureSettingDialog;

/**
 * Opens the app's screens and sends the step service its commands.
 */
public class Navigator {

    /**
     * Prefix for the class-name screens below. It must match the package where those classes live.
     */
    private static final String PKG = "stepcounter.pedometer.steps.steptracker";

    // Screens and services not in the tree, named by class name.
    private static final String WALKING_LEVEL = ".activity.WalkingLevelActivity";
    /**
     * Named only by string: renaming one of these classes breaks the call at run time, not at
     * build time.
     */
    private static final String CLOCK_IN = ".clockin.ClockInDetailActivity";
    private static final String TASK_CENTER = ".taskcenter.view.TaskCenterActivity";
    private static final String TASK_CENTER_OPT = ".taskcenter.view.TaskCenterOptActivity";
    private static final String STEP_SERVICE = ".service.step.StepService";
    private static final String DATA_SYNC_SERVICE = ".service.DataSyncService";
    private static final String LANGUAGE_SETTING = ".activity.LanguageSettingActivity";

    /**
     * From outside the screens (notification, alarm): the first-run guide while it has not been
     * finished, else the main screen with the record to report, if any.
     */
    public static void launchApp(Context context, StepsRecordBean record) {
        // The default true means a fresh install always sees the guide first.
        if (PreferenceHelper.getInstance().getBoolean("need_show_guide", true)) {
            start(context, new Intent(context, GuideActivity.class));
        } else {
            start(context, withRecord(new Intent(context, MainActivity.class), record));
        }
    }

    /** Brings the running main screen to the front. */
    public static void openMain(Context context) {
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing main screen and reuses
        // it.
        start(context, new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openHome(Activity activity) {
        openMain(activity);
    }

    /** Starts the app anew on the main screen, e.g. after the language changed. */
    public static void restartApp(Context context) {
        // CLEAR_TASK with NEW_TASK drops the whole back stack, so every screen is rebuilt, for
        // example with the new language.
        start(context, new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** The daily report popup. */
    public static void openReport(Context context, StepsRecordBean record) {
        DailyReportDialogActivity.launch(context, record);
    }

    public static void openDailyReport(Context context, StepsRecordBean record) {
        start(context, withRecord(new Intent(context, DailyReportActivity.class), record));
    }

    public static void openRecordDetail(Context context, StepsRecordBean record) {
        openDailyReport(context, record);
    }

    public static void shareStepsRecord(Context context, StepsRecordBean record) {
        start(context, withRecord(new Intent(context, ShareDailyReportActivity.class), record));
    }

    /** The user's day-by-day step history. */
    public static void openHistory(Context context) {
        start(context, new Intent(context, RankingStepHistoryActivity.class));
    }

    public static void startHealthActivity(Activity activity) {
        openHistory(activity);
    }

    /** The user's own day-by-day ranks, for a ranking row ("me"). */
    public static void openRankDetail(Activity activity, RankingBean ranking) {
        // The ranking row is not passed on; the page always shows the user's own history.
        openRankingHistory(activity);
    }

    public static void openRankingHistory(Activity activity) {
        start(activity, new Intent(activity, RankingHistoryActivity.class));
    }

    public static void openLogin(Activity activity) {
        start(activity, new Intent(activity, LoginDialogActivity.class));
    }

    public static void startLogin(Activity activity) {
        openLogin(activity);
    }

    public static void startLoginActivity(Activity activity) {
        openLogin(activity);
    }

    public static void openInviteFriends(Activity activity) {
        start(activity, new Intent(activity, ShareAppActivity.class));
    }

    public static void shareInvite(Activity activity) {
        start(activity, new Intent(activity, ShareEncourageActivity.class));
    }

    public static void startShare(Activity activity) {
        shareInvite(activity);
    }

    public static void openEncouragePage(Activity activity, InviteListBean invite) {
        start(activity, new Intent(activity, EncourageDetailActivity.class)
                .putExtra(EncourageDetailActivity.INVITE_BEAN_KEY, invite));
    }

    /** A reached badge: its card, to share. */
    public static void openAchievementDetail(Activity activity, AchievementResBean achievement) {
        // The badge is passed under the "ACHIEVEMENT" key. The dialog must read the same key.
        start(activity, new Intent(activity, ShareBadgeDialog.class).putExtra("ACHIEVEMENT", achievement));
    }

    public static void openWalkingLevel(Activity activity) {
        start(activity, intent(activity, WALKING_LEVEL));
    }

    public static void openLevelPage(Activity activity) {
        openWalkingLevel(activity);
    }

    /** The app's language. */
    public static void openLanguageSetting(Activity activity) {
        start(activity, intent(activity, LANGUAGE_SETTING));
    }

    /** Height, weight and target weight for a day. */
    public static void openStature(Activity activity) {
        new StatureSettingDialog(activity).show();
    }

    /** A new avatar from the gallery or the camera. */
    public static void openEditAvatar(Activity activity) {
        start(activity, new Intent(activity, EditAvatarActivity.class));
    }

    public static void openClockIn(Context context) {
        start(context, intent(context, CLOCK_IN));
    }

    /** The terms of service page in the browser. */
    public static void openTermsOfService(Activity activity) {
        // Opens the user agreement URL from the app config through the SDK browser, not through
        // start().
        bbase.browser().openUrl(bbase.getAppConfig().getUserAgreementURL().getUrl());
    }

    /** The task center: the flower screen for the A/B groups that have it, else the classic one. */
    public static void openTaskCenter(Activity activity) {
        start(activity, taskCenter(activity, null));
    }

    public static void openFlowerPage(Context context, String from) {
        start(context, taskCenter(context, from));
    }

    /** Opened for a result; the flag has no reader in the tree. */
    public static void openTaskCenterPage(String from, Activity activity, int requestCode, boolean flag) {
        // Started for a result straight on the activity, so start()'s task flag does not apply.
        activity.startActivityForResult(taskCenter(activity, from), requestCode);
    }

    /** Resumes counting. */
    public static void startStepTracking(Activity activity) {
        // The paused state is saved before the service is told, so it holds after the app is
        // restarted.
        PreferenceHelper.getInstance().putBoolean("pause_step_count", false);
        stepService(activity, AppConstants.ACTION_RESTART_STEP_COUNT);
    }

    /** Pauses counting. */
    public static void stopStepTracking(Activity activity) {
        PreferenceHelper.getInstance().putBoolean("pause_step_count", true);
        stepService(activity, AppConstants.ACTION_PAUSE_STEP_COUNT);
    }

    /** The goal changed: the step service reads it again. */
    public static void onGoalChanged(Context context) {
        // onGoalChanged, refresh and onDailyReportAlarm all send the same update action.
        stepService(context, AppConstants.ACTION_UPDATE_STEP_DATA);
    }

    public static void onGoalSet(Activity activity) {
        onGoalChanged(activity);
    }

    /** Height or weight changed: the step service works out distance and calories again. */
    public static void refresh(Context context) {
        stepService(context, AppConstants.ACTION_UPDATE_STEP_DATA);
    }

    /** The day rolled to a new report: the step service brings its day up to date. */
    public static void onDailyReportAlarm(Context context) {
        stepService(context, AppConstants.ACTION_UPDATE_STEP_DATA);
    }

    /** Nightly upload of the day's records. */
    public static void uploadStepData(Context context) {
        // A service start, not an activity, so start() and its task flag are not used.
        context.startService(intent(context, DATA_SYNC_SERVICE).setAction(AppConstants.ACTION_UPLOAD_DATA));
    }

    private static Intent taskCenter(Context context, String from) {
        // The A/B check runs at each call, so a change of group takes effect on the next opening.
        Intent intent = intent(context, TaskCenterABHelper.isNewFlowerMvp() ? TASK_CENTER_OPT : TASK_CENTER);
        if (from != null) {
            // No "source" extra is added when from is null, for example from openTaskCenter.
            intent.putExtra("source", from);
        }
        return intent;
    }

    private static void stepService(Context context, String action) {
        context.startService(intent(context, STEP_SERVICE).setAction(action));
    }

    private static Intent withRecord(Intent intent, StepsRecordBean record) {
        if (record != null) {
            // A null record adds no extra, and the screen opens without one.
            intent.putExtra(AppConstants.BEAN_STEPS_RECORD, record);
        }
        return intent;
    }

    private static Intent intent(Context context, String name) {
        // Class name only, inside this app's package, with no class reference.
        return new Intent().setClassName(context, PKG + name);
    }

    private static void start(Context context, Intent intent) {
        // Starting a screen from a non-activity context (service, receiver, application) requires
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
