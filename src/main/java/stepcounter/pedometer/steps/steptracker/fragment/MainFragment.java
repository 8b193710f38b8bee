/*
 * Drives a step counter's home screen. It binds to StepService, copies each step record into the
 * arc, the counters and the distance text, and advances an achievement progress bar as steps
 * arrive. On each resume a background thread fetches check-in status, period rewards, the task
 * list and coin rewards, caches successful replies as JSON in TaskCenterPreferences, and rebuilds
 * the coin bubbles; tapping a bubble claims its reward over HTTP. EventBus events for unit
 * changes, data sync and achievement calculation refresh parts of the screen. The root view is
 * inflated once and reused, and onDestroy releases the service binding, listeners and pending
 * handler posts.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.AchievementActivity;
import stepcounter.pedometer.steps.steptracker.activity.ShowOnCoverActivity;
import stepcounter.pedometer.steps.steptracker.activity.AchievementDisplayActivity;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.bbase.ads.gift.GiftAdsView;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInDetailActivity;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInHelper;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInPresenter;
import stepcounter.pedometer.steps.steptracker.common.callback.RecordCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.TodayAchievementShow;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.service.DataSyncService;
import stepcounter.pedometer.steps.steptracker.service.step.StepService;
import stepcounter.pedometer.steps.steptracker.task.Callbacks;
import stepcounter.pedometer.steps.steptracker.task.TaskHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.base.LoadingDialog;
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.FlowerStepTaskBuilder;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.FlowerTaskHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerBubbleRewardBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskType;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodRewardResult;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.http.TaskCenterHttpDaoImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.AnimListenerAdapter;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.BubbleBezAnim;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.BubbleCoinView;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils;
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.numbertextview.RiseNumTextView;
import stepcounter.pedometer.steps.steptracker.widget.view.EncourageHomeView;
import stepcounter.pedometer.steps.steptracker.widget.view.NewAchievementAnimView;
import stepcounter.pedometer.steps.steptracker.widget.view.StepArcView;
import stepcounter.pedometer.steps.steptracker.widget.view.StepGoAnimView;

/**
 * Serves as the task red-dot listener through setTaskRedDotVisible, and keeps the step fields that
 * the service callback, the progress logic and saveStepData all read and write.
 */
public class MainFragment extends BBaseFragment implements Callbacks.TaskRedDotListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;

    private static final int REQUEST_CODE = 100;

    static final String TAG = MainFragment.class.getSimpleName();

    TextView distanceText;
    TextView activeTimeText;

    private TextView distanceUnitText;
    private RelativeLayout achievementLayout;
    private ImageView achievementIcon;
    private TextView nextAchievementText;
    private ProgressBar achievementProgressBar;
    private RelativeLayout coinClubLayout;
    private ImageView coinClubIcon;
    private TextView checkInText;
    private ProgressBar checkInProgressBar;
    private NewAchievementAnimView newAchievementAnimView;
    private EncourageHomeView encourageHomeView;

    /**
     * Progress values read from PreferenceHelper in startAchievementAnim; updateProgressAnim adds
     * live step or distance gains to whichever one matches achievementType.
     */
    private int nearestMaxStepProgress;
    private int totalSteps;
    private int totalDistance;
    private int nearestComboProgress;
    /**
     * Baseline taken in loadAchievementState: stepCount, and distance truncated to whole units
     * times 1000, so distance 2.7 gives a baseline of 2000. Gains since this baseline move the
     * progress bar.
     */
    private int startStepCount;
    private int startDistance;
    /**
     * 0 steps per day, 1 level, 2 total distance, 3 combo, matching the resource names passed to
     * getAchievementRes in startAchievementAnim.
     */
    private int achievementType;
    protected LoadingDialog loadingDialog;
    private AchievementResBean currentAchievement;
    /**
     * Null until the binding connects, and set back to null in onDestroy.
     */
    StepService stepService;
    private ClockInPresenter clockInPresenter;
    private SwitchConfigManagerImpl.a switchConfigListener;
    private ImageView stepSwitch;
    private TextView stepStatusText;
    private BubbleCoinView bubbleCoinView;
    private View bubbleView;
    /**
     * Queried for isTodaySigned and getFlowerSignTask in refreshBubbles, and updated after a
     * check-in fetch or a successful sign claim.
     */
    HomeFlowerTaskHelper flowerCache;
    /**
     * Receives each step bubble through saveTaskReward once its reward has been claimed.
     */
    FlowerStepTaskBuilder taskModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructor arguments are null. bindViews calls setFloatViewEnabled(false) and
        // setDialogEnabled(false) on this presenter, so it must exist before onCreateView runs.
        clockInPresenter = new ClockInPresenter(null, null);
    }

    private View rootView;

    private View clockInIcon;
    private View taskCenterIcon;
    private View clockInFloatView;
    private View taskFloatView;
    private ImageView taskRedPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and all one-time setup run only on the first call: the service binding, the ad
        // preloading and the HTTP helper creation. Later calls reuse the same view tree, so none
        // of these steps run again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            bindViews(rootView);
            setupClickListeners();
            bbase.mainView().onCreated();
            bindStepService();
            DataSyncService.startCalculateAchievement(bbase.getContext());
            requestStepPauseAds();
            requestCoinGetAds();
            // onResume's loadCheckInInfo and loadTaskData use taskRequester. They depend on this
            // line having run, which the fragment lifecycle ensures by calling onCreateView first.
            taskRequester = new TaskCenterHttpDaoImpl();
            flowerCache = new HomeFlowerTaskHelper();
            taskModel = new FlowerStepTaskBuilder();
        }
        // A reused root can still be attached to the container of the previous view. Detaching it
        // first matters because Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private GiftAdsView giftAdsView;
    StepArcView stepArcView;
    RiseNumTextView stepCountText;
    private StepGoAnimView stepGoAnimView;
    TextView calorieText;
    private ImageView homeStarIcon;
    private AnimationSet starAnim;
    private ImageView logoImage;
    private ImageView levelIcon;

    /**
     * Filled with screen coordinates by the one-shot layout listener in bindViews.
     */
    private int[] achievementIconLocation = new int[2];
    private int[] unusedLocation = new int[2];
    private int[] arcLocation = new int[2];

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated gates UI work coming from callbacks and visibility changes, and
        // onDestroyView clears it again. This EventBus registration pairs with the unregister call
        // there, so each view creation registers once.
        viewCreated = true;
        homeStarIcon.startAnimation(starAnim);
        updateDistanceUnit();
        updateLevelIcon();
        // bind event
        EventBus.getDefault().register(this);
    }

    /**
     * Runs off the main thread. Logged-in users first fetch their check-in status. Whatever the
     * result, control continues to loadTasksAndRewards, so the bubble list is rebuilt even when a
     * request fails.
     */
    private void loadTaskData() {
        Thread loadDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!UserManager.getInstance().isLogin()) {
                    loadTasksAndRewards();
                } else {
                    taskRequester.queryDailyCheckInStatus(new DataCallback<CheckInInfo>() {
                        @Override
                        public void onSuccess(CheckInInfo checkInInfo) {
                            // Only a non-empty sub-task list updates the sign state and the cached
                            // check-in JSON; otherwise nothing is written and the earlier cache
                            // stays.
                            if (checkInInfo != null && checkInInfo.extra != null &&
                                    checkInInfo.extra.subTasks != null &&
                                    checkInInfo.extra.subTasks.size() > 0) {
                                int todayIndex = -1;
                                for (CheckInInfo.ExtraBean.SubTask bean : checkInInfo.extra.subTasks) {
                                    if (!bean.isCompleted) {
                                        break;
                                    } else {
                                        todayIndex += 1;
                                    }
                                }
                                flowerCache.updateTaskSignDay(checkInInfo);
                                // The whole reply is serialised with Gson and stored under
                                // TASK_CENTER_CHECK_IN_CACHE.
                                Gson gson = new Gson();
                                String result = gson.toJson(checkInInfo);
                                TaskCenterPreferences.getInstance().putString("TASK_CENTER_CHECK_IN_CACHE", result);
                            }
                            loadTasksAndRewards();
                        }

                        @Override
                        public void onFailure(HttpFailedException e) {
                            loadTasksAndRewards();
                        }
                    });
                }
            }
        });
        loadDataThread.start();
    }

    /**
     * Sends two independent requests. The period reward reply is only cached. The task list reply,
     * on success or failure, moves the chain on to loadCoinRewards with the names of all tasks.
     */
    private void loadTasksAndRewards() {
        taskRequester.queryPeriodReward(2, new DataCallback<PeriodReward>() {
            @Override
            public void onSuccess(PeriodReward periodReward) {
                // Only replies carrying data are cached. A failure writes nothing, so any earlier
                // cache stays as it was.
                if (periodReward != null && periodReward.data != null) {
                    Gson gson = new Gson();
                    String result = gson.toJson(periodReward);
                    TaskCenterPreferences.getInstance().putString("TASK_CENTER_TIME_REWARD_CACHE", result);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {

            }
        });
        taskRequester.queryTaskCenterInfo(new DataCallback<Tasks>() {
            @Override
            public void onSuccess(Tasks tasks) {
                if (tasks != null && tasks.data != null) {
                    Gson gson = new Gson();
                    String result = gson.toJson(tasks);
                    TaskCenterPreferences.getInstance().putString("TASK_CENTER_TASK_LIST_CACHE", result);
                }
                loadCoinRewards(TaskType.TASK_ALL.getNames());
            }

            @Override
            public void onFailure(HttpFailedException e) {
                loadCoinRewards(TaskType.TASK_ALL.getNames());
            }
        });
    }

    /**
     * Guests skip the coin reward query and go straight to refreshBubbles. Logged-in users refresh
     * the reward cache first, and the bubbles are rebuilt after both success and failure.
     */
    private void loadCoinRewards(String request_code) {
        if (!UserManager.getInstance().isLogin()) {
            refreshBubbles();
        } else {
            taskRequester.queryCoinRewardStatus(request_code, new DataCallback<CoinRewards>() {
                @Override
                public void onSuccess(CoinRewards coinRewards) {
                    // Cached as JSON under TASK_CENTER_TASK_REWARDS_CACHE, and only when data is
                    // present.
                    if (coinRewards != null && coinRewards.data != null) {
                        Gson gson = new Gson();
                        String result = gson.toJson(coinRewards);
                        TaskCenterPreferences.getInstance().putString("TASK_CENTER_TASK_REWARDS_CACHE", result);
                    }
                    refreshBubbles();
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    refreshBubbles();
                }
            });
        }

    }

    /**
     * Builds the bubble list from today's live count, yesterday's stored steps and the sign task.
     * Yesterday falls back to 0 when no row exists. The sign task is null once today is signed, so
     * no sign bubble is offered.
     */
    private void refreshBubbles() {
        int todaySteps = new StepCountStore().getCurrentStepCount();
        List<StepData> datas = StepDataDao.getStepsByDay(StepDataDao.getYesterdayDate());
        int yesSteps = datas != null && datas.size() > 0 ? datas.get(0).getStep() : 0;
        FlowerTaskBean signTask = flowerCache.isTodaySigned() ? null : flowerCache.getFlowerSignTask();
        TaskCompletedService aTaskCompletedService = (TaskCompletedService) ARouter.getInstance().build("/main/task_completed_service").navigation();
        // Stops here once the fragment has left its activity, because the list builder needs the
        // application context.
        Activity observable = getActivity();
        if (observable == null)
            return;
        // calAllTaskWithAutoSort gets all the inputs gathered above and returns the list that is
        // then labelled and shown.
        List<FlowerTaskBean> beans = FlowerTaskHelper.calAllTaskWithAutoSort(signTask, todaySteps, yesSteps, aTaskCompletedService, observable.getApplicationContext());
        setBubbleTags(beans);
        // The list is computed on the caller's thread; posting to the view hands it to
        // BubbleCoinView on the UI thread.
        bubbleCoinView.post(new Runnable() {
            @Override
            public void run() {
                bubbleCoinView.setBubbleDataList(beans);
            }
        });
    }

    /**
     * Sets the label each bubble shows by matching its task type name. The three step bubbles
     * share one string, with each one's step threshold formatted in. Types with no branch keep
     * whatever tag they already had.
     */
    private void setBubbleTags(List<FlowerTaskBean> rewardsBeans) {
        if (rewardsBeans == null)
            return;
        for (FlowerTaskBean task : rewardsBeans) {
            if (FlowerTaskType.FLOWER_TASK_DAILY_TARGET.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_target));
            } else if (FlowerTaskType.FLOWER_TASK_OPEN_PUSH.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_push));
            } else if (FlowerTaskType.FLOWER_TASK_SET_STATURE.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_stature));
            } else if (FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_workout));
            } else if (FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_achievement));
            } else if (FlowerTaskType.FLOWER_TASK_STEP_LEVEL.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_level));
            } else if (FlowerTaskType.FLOWER_TASK_TIME_REWARD.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_time_reward));
            } else if (FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_login));
            } else if (FlowerTaskType.FLOWER_TASK_SIGN.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_check_in));
            } else if (FlowerTaskType.FLOWER_TASK_STEP_500.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_500.getSteps()));
            } else if (FlowerTaskType.FLOWER_TASK_STEP_1000.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_1000.getSteps()));
            } else if (FlowerTaskType.FLOWER_TASK_STEP_2000.getNames().equals(task.getTaskType())) {
                task.setTagName(getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_2000.getSteps()));
            }
        }
    }

    /**
     * Created in onCreateView; every network call in this class goes through it.
     */
    TaskCenterHttpDaoImpl taskRequester = null;

    @Override
    public void onDestroyView() {
        viewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        bbase.logD(TAG, "resume");
        // The achievement queue resumes only when the page is both visible and has a view. The
        // check-in and task loads run on every resume, so progress and bubbles are reloaded each
        // time.
        if (visibleToUser && viewCreated) {
            resumeAchievementAnim();
        }
        loadCheckInInfo();
        loadTaskData();
        encourageHomeView.refresh();
    }

    /**
     * Hides the achievement animation and sets animPaused, so no new pending achievement starts
     * until the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        bbase.logD(TAG, "pause");
        pauseAchievementAnim();
        encourageHomeView.stopAnimations();
    }

    /**
     * Latest values from StepService, shared by the service callback, refreshStepViews,
     * updateProgressAnim and saveStepData. stepType first holds the service's target value and
     * then the completed value from each record.
     */
    int stepType = 0;
    int stepCount = 0;
    float distance = 0;
    float calories = 0;
    String activeTime = "0:00:00";
    /**
     * Read from preferences in updateDistanceUnit, where 30001 is also the default and selects the
     * km label.
     */
    int distanceUnit = 30001;


    /**
     * Finds every view and wires the UI listeners. It must run before onViewCreated, which starts
     * starAnim and writes to distanceUnitText.
     */
    private void bindViews(View rootView) {

        stepArcView = rootView.findViewById(R.id.step_progress);
        stepGoAnimView = rootView.findViewById(R.id.step_go_anim);
        stepCountText = rootView.findViewById(R.id.rntv_main_step_count);
        stepCountText.setDuration(3000);
        calorieText = rootView.findViewById(R.id.tv_fm_calorie);
        distanceText = rootView.findViewById(R.id.tv_fm_distance);
        activeTimeText = rootView.findViewById(R.id.tv_fm_activetime);
        levelIcon = rootView.findViewById(R.id.home_level_icon);
        distanceUnitText = rootView.findViewById(R.id.tv_distance_unit);
        homeStarIcon = rootView.findViewById(R.id.home_star_iv);
        logoImage = rootView.findViewById(R.id.iv_main_logo);

        giftAdsView = rootView.findViewById(R.id.gif_ad_view);
        // The gift ad view follows switch sw161 here, and again each time the switch listener set
        // up in setupClickListeners fires.
        if (FeatureSwitches.isSwitchOn("sw161")) {
            giftAdsView.setVisibility(View.VISIBLE);
        } else {
            giftAdsView.setVisibility(View.GONE);
        }

        achievementLayout = rootView.findViewById(R.id.achi_layout);
        achievementIcon = rootView.findViewById(R.id.achi_icon_iv);
        nextAchievementText = rootView.findViewById(R.id.next_achievement_tv);
        achievementProgressBar = rootView.findViewById(R.id.left_progressbar);
        coinClubLayout = rootView.findViewById(R.id.ll_coin_club);
        coinClubIcon = rootView.findViewById(R.id.img_coin_club_icon);
        checkInProgressBar = rootView.findViewById(R.id.checkin_progressbar);
        checkInText = rootView.findViewById(R.id.tv_daily_check_in);
        // Shows 0 of 7 until loadCheckInInfo reports the completed count.
        checkInText.setText(String.format(getString(R.string.coin_club_daily_checkin), "0", "7"));
        starAnim = (AnimationSet) AnimationUtils.loadAnimation(bbase.getContext(), R.anim.home_star_anim);

        // One-shot listener. It removes itself before it checks the width, so if the first layout
        // has zero width the locations are never recorded and stay at zero.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (rootView.getWidth() <= 0) {
                    return;
                }

                achievementIcon.getLocationOnScreen(achievementIconLocation);
                stepArcView.getLocationOnScreen(arcLocation);
                arcLocation[0] = stepArcView.getHeight();

            }
        });
        clockInPresenter.setFloatViewEnabled(false);
        clockInPresenter.setDialogEnabled(false);
        taskCenterIcon = rootView.findViewById(R.id.task_center);
        taskFloatView = rootView.findViewById(R.id.task_float_view);
        taskRedPoint = rootView.findViewById(R.id.task_red_point);
        /**
         * 开启任务中心时展示任务中心入口，关闭时展示打卡图标。
         */
        clockInIcon = rootView.findViewById(R.id.clock_in_icon);
        clockInFloatView = rootView.findViewById(R.id.clock_in_float_view);

        // The entry views are switched only when all four exist in the layout; otherwise each
        // keeps its layout default.
        if (taskCenterIcon != null && taskFloatView != null && clockInIcon != null && clockInFloatView != null) {
            if (TaskHelper.Companion.isEnableTaskCenter()) {
                setTaskRedDotVisible(TaskHelper.Companion.isShowRedPoint());
                if (TaskHelper.Companion.isShowTaskNewTips()) {
                    taskFloatView.setVisibility(View.VISIBLE);
                }

                clockInIcon.setVisibility(View.GONE);
                taskCenterIcon.setVisibility(View.VISIBLE);
                // A tap hides the tip and the red dot and calls TaskHelper.disableTaskNewTips,
                // then opens the task center if the fragment still has an activity.
                taskCenterIcon.setOnClickListener(v -> {
                    bbase.usage().a("Click_Task_Entry_Icon");
                    taskFloatView.setVisibility(View.GONE);
                    setTaskRedDotVisible(false);
                    TaskHelper.Companion.disableTaskNewTips();
                    if (getActivity() != null) {
                        Navigator.openTaskCenter(getActivity());
                    }

                });
            } else {
                // Same pattern for the clock-in entry: the tip is shown only when ClockInHelper
                // allows it, and a tap hides and disables it before the detail page opens.
                if (ClockInHelper.Companion.isShowClockInFloatView()) {
                    clockInFloatView.setVisibility(View.VISIBLE);
                }

                taskCenterIcon.setVisibility(View.GONE);
                clockInIcon.setVisibility(View.VISIBLE);
                clockInIcon.setOnClickListener(v -> {
                    bbase.usage().a("Click_Clock_In_Float_icon");
                    clockInFloatView.setVisibility(View.GONE);
                    ClockInHelper.Companion.disableClockInFloatView();
                    if (getActivity() != null) {
                        startActivity(new Intent(getActivity(), ClockInDetailActivity.class));
                    }

                });

            }
        }

        stepSwitch = rootView.findViewById(R.id.step_switch);
        stepStatusText = rootView.findViewById(R.id.step_status_desc);
        // Selected means counting. Each tap flips the state and asks Navigator to start or stop
        // tracking. Pausing also tries to show the step-pause ad that onCreateView requested.
        stepSwitch.setOnClickListener(v -> {
            stepSwitch.setSelected(!stepSwitch.isSelected());
            if (stepSwitch.isSelected()) {
                stepStatusText.setText(R.string.step_counts);
                stepGoAnimView.setVisibility(View.VISIBLE);
                bbase.usage().a("Me_Track_Step_Switch", true);
                Navigator.startStepTracking(getActivity());
            } else {
                stepStatusText.setText(R.string.step_paused);
                stepGoAnimView.setVisibility(View.INVISIBLE);
                bbase.usage().a("Me_Track_Step_Switch", false);
                Navigator.stopStepTracking(getActivity());
                showStepPauseAds();
            }
        });
        // The initial state is the inverse of the pause_step_count preference, which defaults to
        // false, so a fresh install shows counting. The label and animation are set to match
        // without calling Navigator.
        stepSwitch.setSelected(!PreferenceHelper.getInstance().getBoolean("pause_step_count", false));
        if (stepSwitch.isSelected()) {
            stepStatusText.setText(R.string.step_counts);
            stepGoAnimView.setVisibility(View.VISIBLE);
        } else {
            stepStatusText.setText(R.string.step_paused);
            stepGoAnimView.setVisibility(View.INVISIBLE);
        }

        bubbleCoinView = rootView.findViewById(R.id.flower_bubble_view);
        bubbleCoinView.setBubbleClickListener(new BubbleCoinView.BubbleClickListener() {
            @Override
            public void onBubbleClick(@NotNull View view, @NotNull FlowerTaskBean bean) {
                // The tapped view is stored before the claim starts, because onFlowerTaskCompleted
                // animates the coin flight from it.
                bubbleView = view;
                onFlowerBubbleClicked(bean);
            }
        });

        // The campaign's entry and records, shown while a promotion runs; both open its page.
        encourageHomeView = rootView.findViewById(R.id.encourage_home_view);
        encourageHomeView.setOnCardClickListener(new EncourageHomeView.OnCardClickListener() {
            @Override
            public void onUserClicked(View view) {
                bbase.usage().a("Encourage_Screen_Click");
                startActivity(new Intent(getActivity(), ShowOnCoverActivity.class));
            }

            @Override
            public void onEnterClicked(View view) {
                bbase.usage().a("Encourage_Enter_Click");
                startActivity(new Intent(getActivity(), ShowOnCoverActivity.class));
            }
        });
    }

    /**
     * Claims the reward for a tapped bubble. Guests are sent to the flower page, and with no
     * network only a toast appears. Otherwise the loading dialog stays up until the claim succeeds
     * (hidden in onFlowerTaskCompleted) or fails (hidden along with an error toast).
     */
    private void onFlowerBubbleClicked(final FlowerTaskBean task) {
        if (!UserManager.getInstance().isLogin()) {
            Navigator.openFlowerPage(getContext(), "mainflower");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.network_error_please_try_again), false);
            return;
        }
        showLoading("");
        if (task != null) {
            //领取签到任务的金币
            if (task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_SIGN.getNames())) {
                // A successful sign claim marks today as signed in flowerCache and stores today's
                // date under TASK_CENTER_TODAY_GET_COINS, so the next refreshBubbles leaves out
                // the sign bubble.
                taskRequester.summitTask(TaskType.TASK_DAILY_SIGN.getNames(), "", new DataCallback<TaskResult>() {
                    @Override
                    public void onSuccess(TaskResult bean) {
                        onFlowerTaskCompleted(task);
                        flowerCache.setTodaySigned(true);
                        TaskCenterPreferences.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate());
                    }

                    @Override
                    public void onFailure(HttpFailedException e) {
                        hideLoading();
                        showToast(getString(R.string.https_request_error), false);
                    }
                });
            } else if (task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_STEP_500.getNames()) ||
                    task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_STEP_1000.getNames()) ||
                    task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_STEP_2000.getNames())) {
                taskRequester.flowerBubbleReward(task.getTaskType(), new DataCallback<FlowerBubbleRewardBean>() {
                    @Override
                    public void onSuccess(FlowerBubbleRewardBean bean) {
                        // Error code 77031 is accepted the same as 0. The bubble is marked as
                        // rewarded and saved through taskModel after the coin animation starts.
                        if (bean != null && (bean.getErrorCode() == 0 || bean.getErrorCode() == 77031)) {
                            onFlowerTaskCompleted(task);
                            task.setHasGotRewards(true);
                            taskModel.saveTaskReward(task);
                        } else {
                            hideLoading();
                            showToast(getString(R.string.https_request_error), false);
                        }

                    }

                    @Override
                    public void onFailure(HttpFailedException e) {
                        hideLoading();
                        showToast(getString(R.string.https_request_error), false);
                    }
                });
            } else if (task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_TIME_REWARD.getNames())) {
                //领取定时奖励
                taskRequester.receivePeriodReward(2, new DataCallback<PeriodRewardResult>() {
                    @Override
                    public void onSuccess(PeriodRewardResult periodRewardResult) {
                        // After a time reward is claimed, the period reward cache is refetched. A
                        // failure of this follow-up is ignored and does not affect the claim
                        // already shown.
                        onFlowerTaskCompleted(task);
                        TaskCenterPreferences.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate());
                        //领取完成后重新更新定时缓存
                        taskRequester.queryPeriodReward(2, new DataCallback<PeriodReward>() {
                            @Override
                            public void onSuccess(PeriodReward periodReward) {
                                if (periodReward != null && periodReward.data != null) {
                                    Gson gson = new Gson();
                                    String result = gson.toJson(periodReward);
                                    TaskCenterPreferences.getInstance().putString("TASK_CENTER_TIME_REWARD_CACHE", result);
                                }
                            }

                            @Override
                            public void onFailure(HttpFailedException e) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpFailedException e) {
                        hideLoading();
                        showToast(getString(R.string.https_request_error), false);
                    }
                });
            } else if (task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.getNames())) {
                // Badge claims send min(rewardTimes, 9) + 1, so the index runs from 1 to 10:
                // rewardTimes 3 sends 4, and rewardTimes 12 sends 10.
                int index = 9;
                if (task.getRewardTimes() < 9) {
                    index = task.getRewardTimes();
                }
                index++;
                submitFlowerTask(task, index);
            } else if (task.getTaskType().equals(FlowerTaskType.FLOWER_TASK_STEP_LEVEL.getNames())) {
                // Level claims cap the same way at 7 before adding one, which gives 1 to 8;
                // rewardTimes 0 sends 1.
                int index = 7;
                if (task.getRewardTimes() < 7) {
                    index = task.getRewardTimes();
                }
                index++;
                submitFlowerTask(task, index);
            } else {
                // Every other bubble type is claimed with index 0.
                submitFlowerTask(task, 0);
            }
        }
    }

    /**
     * Shared claim path for indexed coin rewards. Error code 77002 counts as success like 0, and a
     * success stores today's date under TASK_CENTER_TODAY_GET_COINS.
     */
    private void submitFlowerTask(final FlowerTaskBean finalTask, int index) {
        taskRequester.receiveCoinReward(finalTask.getTaskType(), index, new DataCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null && (bean.error_code == 0 || bean.error_code == 77002)) {
                    onFlowerTaskCompleted(finalTask);
                    TaskCenterPreferences.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate());
                } else {
                    hideLoading();
                    showToast(getString(R.string.https_request_error), false);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                hideLoading();
                showToast(getString(R.string.https_request_error), false);
            }
        });
    }

    /**
     * Hides loading, then flies the clicked bubble toward the coin club icon. The bubble is
     * removed from the list and the coin ad shown only when the animation ends, so the bubble
     * stays in place during the flight.
     */
    private void onFlowerTaskCompleted(final FlowerTaskBean finalTask) {
        hideLoading();

        BubbleBezAnim bzrAnim = new BubbleBezAnim(bubbleCoinView, bubbleView, coinClubIcon);
        bzrAnim.setAnimListener(new AnimListenerAdapter() {
            @Override
            public void onEnd() {
                hideLoading();
                bubbleCoinView.removeBubble(finalTask);
                showCoinGetAds();
            }
        });
        bzrAnim.startAnim();
    }

    /**
     * Empty or null text shows nothing, and length true picks the long duration. The application
     * context lets the toast show whatever state this fragment's activity is in.
     */
    public void showToast(String msg, boolean length) {
        if (!TextUtils.isEmpty(msg)) {
            if (length) {
                Toast.makeText(bbase.getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(bbase.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the dialog lazily and shows it only when the activity is not finishing and the
     * dialog is not already up, so repeated taps do not stack dialogs.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null || getActivity() == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.showWithMessage(msg);
        }
    }


    /**
     * Does nothing once the fragment is detached. Otherwise it makes sure a dialog object exists,
     * then hides it.
     */
    public void hideLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.hideLoading();
        }
    }

    /**
     * Two ad pairs: onCreateView calls both request methods once, and the show methods run on a
     * step pause and after a coin bubble claim.
     */
    private void showStepPauseAds() {
        AdsHelper.getIns().getStepPauseAds().checkAndShowAds();
    }

    private void requestStepPauseAds() {
        AdsHelper.getIns().getStepPauseAds().checkAndRequestAds();
    }

    private void showCoinGetAds() {
        AdsHelper.getIns().getCoinGetAds().checkAndShowAds();
    }

    private void requestCoinGetAds() {
        AdsHelper.getIns().getCoinGetAds().checkAndRequestAds();
    }

    /**
     * Wires navigation for the level, achievement and coin club areas, and builds the switch
     * config listener. The listener is passed to bbase.switches().a here and to b in onDestroy,
     * and it only touches giftAdsView while a view exists.
     */
    private void setupClickListeners() {
        levelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().a("Main_Level_Click", EventNames.getEventVersion());
                Navigator.openLevelPage(getActivity());
            }
        });
        achievementLayout.setOnClickListener((v) -> {
            bbase.usage().a("Main_Achievement_Click", EventNames.getEventVersion());
            startActivity(new Intent(getActivity(), AchievementActivity.class));
        });
        coinClubLayout.setOnClickListener((v) -> {
            Navigator.openTaskCenterPage("main", getActivity(), 101, false);
        });
        switchConfigListener = new SwitchConfigManagerImpl.a() {
            @Override
            public void a() {
                if (viewCreated) {
                    if (FeatureSwitches.isSwitchOn("sw161")) {
                        giftAdsView.setVisibility(View.VISIBLE);
                    } else {
                        giftAdsView.setVisibility(View.GONE);
                    }
                }
            }
        };
        bbase.switches().a(switchConfigListener);
    }

    /**
     * Holds the last value passed to setUserVisibleHint; onResume checks it together with
     * viewCreated before resuming the achievement queue.
     */
    private boolean visibleToUser = false;

    /**
     * Resumes or pauses the achievement queue as the page is shown or hidden, but only while a
     * view exists; requestLayout asks for a new layout pass of the reused root when it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            bbase.usage().a("Main_Fragment_PV", EventNames.getEventVersion());
        }
        if (viewCreated) {
            if (isVisibleToUser) {
                rootView.requestLayout();
                resumeAchievementAnim();
            } else {
                pauseAchievementAnim();
            }
        }
    }

    /**
     * Reloads the unit preference and reformats the current distance. Called from onViewCreated
     * and on DIS_UNIT_CHANGE; every later distance update uses the unit stored here.
     */
    private void updateDistanceUnit() {
        distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        if (distanceUnit == 30001) {
            distanceUnitText.setText("km");
        } else {
            distanceUnitText.setText("miles");
        }
        distanceText.setText(FormatUtils.formatFloatTwoDecimals(FormatUtils.adjustDistanceForDevice(distance, distanceUnit)));
    }

    private void updateLevelIcon() {
        // The level comes from the stored total step count. No icon is set when no resource
        // matches or the view has been released.
        AchievementResBean bean = AchievementUtils.getAchievementRes("level", AchievementUtils.getLevelByTotalSteps(PreferenceHelper.getInstance().getInt("TOTAL_STEPS", 1)));
        if (levelIcon != null && bean != null) {
            levelIcon.setImageDrawable(getResources().getDrawable(bean.homeLevelId));
        }
    }

    /**
     * animIdle is true before the first load and again once every pending item has been shown.
     * animPaused stops new items from starting while the page is hidden or paused.
     */
    private boolean animIdle = true;
    private boolean animPaused = false;
    /**
     * Used for the delayed display launch; onDestroy removes its pending posts, so no display page
     * opens after the fragment is destroyed.
     */
    private Handler handler = new Handler();

    /**
     * Clears the pause flag and, if the queue is still active, shows the next pending item.
     */
    private void resumeAchievementAnim() {
        animPaused = false;
        if (!animIdle) {
            bbase.logD(TAG, "resume anim");
            startAchievementAnim();
        }
    }

    /**
     * Setting animPaused makes startAchievementAnim return early until the next resume.
     */
    private void pauseAchievementAnim() {
        animPaused = true;
        if (!animIdle && newAchievementAnimView != null) {
            bbase.logD(TAG, "pause anim");
            newAchievementAnimView.hide();
        }
    }

    /**
     * Achievements loaded from the database, split by their has_show flag. startAchievementAnim
     * moves each shown item from pending to the front of shown.
     */
    private List<TodayAchievementShow> shownAchievements = new ArrayList<>();
    private List<TodayAchievementShow> pendingAchievements = new ArrayList<>();

    /**
     * Height in centimetres, used to convert the remaining distance into steps.
     */
    private float userHeight = 0;

    /**
     * Called on CALCULATE_ACHIEVEMENT_FINISH. Rebuilds both lists from the database, finds a
     * height, takes the progress baseline and starts the queue.
     */
    private void loadAchievementState() {
        List<TodayAchievementShow> list = StepDataDao.getAllAchievements();
        shownAchievements.clear();
        pendingAchievements.clear();
        if (list != null) {
            for (TodayAchievementShow a : list) {
                if (a.isHas_show()) {
                    shownAchievements.add(a);
                } else {
                    pendingAchievements.add(a);
                }
            }
        }
        // Height is taken first from the earliest history record, then from the latest BMI entry,
        // then set to 170 cm. Each later source is used only when the one before gave 0 or less.
        HistoryStatureInfo heightInfo = StepDataDao.getEarliestHistory();
        if (heightInfo != null) {
            userHeight = heightInfo.getHeight();
        }
        if (userHeight <= 0) {
            SMBMI bmi = StepDataDao.getLatestBmi();
            if (bmi != null) {
                userHeight = bmi.getHeightInCm();
            }
        }
        if (userHeight <= 0) {
            //cm
            userHeight = 170;
        }
        // Baseline for updateProgressAnim. For example, stepCount 3200 and distance 2.7 give
        // baselines of 3200 and 2000.
        startStepCount = stepCount;
        startDistance = ((int) distance) * 1000;
        // Marks the queue active before starting, so updateProgressAnim does nothing while pending
        // items are still being shown.
        animIdle = false;
        startAchievementAnim();
    }

    /**
     * Shows one pending achievement per call or, when none remain, picks the next goal to track.
     * Returns at once while paused or without a view.
     */
    private void startAchievementAnim() {
        if (animPaused || !viewCreated) {
            return;
        }
        if (pendingAchievements.size() > 0) {
            bbase.logD(TAG, "start anim");
            // The first pending entry is marked shown, written back through DbHelper and moved to
            // the front of shownAchievements, and its display page opens 800 ms later. If no
            // resource matches, the entry stays first and the queue stays active.
            TodayAchievementShow show = pendingAchievements.get(0);
            final AchievementResBean bean = AchievementUtils.getAchievementRes(show.getAchievement_name(), show.getAchievement_level());
            if (bean != null) {
                achievementIcon.setImageResource(bean.imageId);
                nextAchievementText.setText(bbase.getContext().getResources().getString(bean.achievementString));
                achievementProgressBar.setMax(bean.value);
                achievementProgressBar.setProgress(show.getAchievement_level());
                //save to db and list
                show.setHas_show(true);
                DbHelper.getInstance().update(show);
                shownAchievements.add(0, show);
                pendingAchievements.remove(0);
                handler.postDelayed(() -> openAchievementDisplay(bean), 800);
            }
        } else {
            // With no pending items, the queue goes idle and four candidate goals are compared by
            // how much is left, counted in steps.
            animIdle = true;
            nearestMaxStepProgress = PreferenceHelper.getInstance().getInt("NEAREST_MAX_STEP_PROGRESS", 0);
            int stepsGoal = AchievementUtils.getStepsPerDayGoal(nearestMaxStepProgress);
            int stepsGoalRemain = stepsGoal - nearestMaxStepProgress;
            totalSteps = PreferenceHelper.getInstance().getInt("TOTAL_STEPS", 0);
            int totalStepsGoal = AchievementUtils.getLevelGoal(PreferenceHelper.getInstance().getInt("LAST_LEVEL", 1));
            int totalStepsGoalRemain = totalStepsGoal - totalSteps;
            totalDistance = PreferenceHelper.getInstance().getInt("TOTAL_DISTANCE", 0);
            int totalDistanceGoal = AchievementUtils.getTotalDistanceGoal((float) totalDistance);
            int totalDistanceRemain = totalDistanceGoal - totalDistance;
            int totalDistanceRemainStep = FormatUtils.calculateSteps(userHeight, (float) totalDistanceRemain);
            nearestComboProgress = PreferenceHelper.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0);
            int nearestComboGoal = AchievementUtils.getComboGoal(nearestComboProgress);
            int nearestComboRemain = nearestComboGoal - nearestComboProgress;
            achievementType = 0;
            // Despite its name, minRemain ends up holding the current progress of the chosen goal,
            // not what is left of it, and becomes the progress bar value.
            int minRemain = nearestMaxStepProgress;
            // Each test compares against a running minimum. When a candidate does not win, its
            // remainder variable is overwritten with the current minimum, so the next test
            // compares against the best so far.
            if (totalStepsGoalRemain > 0 && totalStepsGoalRemain < stepsGoalRemain) {
                achievementType = 1;
                minRemain = totalSteps;
            } else {
                totalStepsGoalRemain = stepsGoalRemain;
            }

            // Example: stepsGoal 10000 with progress 6000 leaves 4000. A level goal of 50000 with
            // totalSteps 48000 leaves 2000, so type 1 wins. A distance remainder of 3000 steps
            // does not beat 2000, so type 1 stays.
            if (totalDistanceRemainStep > 0 && totalDistanceRemainStep < totalStepsGoalRemain) {
                achievementType = 2;
                minRemain = totalDistance;
            } else {
                totalDistanceRemainStep = totalStepsGoalRemain;
            }

            // Combo is chosen only when exactly one combo step is left, from the range above 0 and
            // at most 1, and the best other goal is more than 50000 steps away.
            if (nearestComboRemain > 0 && nearestComboRemain <= 1 && totalDistanceRemainStep > 50000) {
                achievementType = 3;
                minRemain = nearestComboProgress;
            }

            // A negative running minimum, meaning a goal has already been passed, also switches to
            // combo.
            if (achievementType != 3 && totalDistanceRemainStep < 0) {
                achievementType = 3;
                minRemain = nearestComboProgress;
            }
            bbase.logD(TAG, "acho:" + achievementType);
            currentAchievement = null;
            if (achievementType == 0) {
                currentAchievement = AchievementUtils.getAchievementRes("steps_per_day", stepsGoal);
            } else if (achievementType == 1) {
                currentAchievement = AchievementUtils.getAchievementRes("level", totalStepsGoal);
            } else if (achievementType == 2) {
                currentAchievement = AchievementUtils.getAchievementRes("total_distance", totalDistanceGoal);
            } else if (achievementType == 3) {
                currentAchievement = AchievementUtils.getAchievementRes("combo", nearestComboGoal);
            }
            // If no resource matches the chosen type and goal, the card keeps its previous
            // content.
            if (currentAchievement != null) {
                achievementIcon.setImageResource(currentAchievement.imageId);
                nextAchievementText.setText(bbase.getContext().getResources().getString(currentAchievement.achievementString));
                achievementProgressBar.setMax(currentAchievement.value);
                achievementProgressBar.setProgress(minRemain);
            }
        }
    }

    /**
     * Opens the display page for an achievement that was just shown; the queue posts this with an
     * 800 ms delay.
     */
    private void openAchievementDisplay(AchievementResBean bean) {
        Intent intent = AchievementDisplayActivity.Companion.getIntent(getActivity(), bean);
        startActivity(intent);
    }

    /**
     * Called for every service record. It acts only when the queue is idle and the bar is below
     * its max, adding the steps or distance gained since the loadAchievementState baseline to the
     * stored progress. Only types 0, 1 and 2 advance here. Reaching max saves once, because
     * afterwards the bar is no longer below max.
     */
    final void updateProgressAnim() {
        if (animIdle) {
            int max = achievementProgressBar.getMax();
            int p = achievementProgressBar.getProgress();
            if (p < max) {
                int stepDiff = stepCount - startStepCount;
                // Distance is truncated to whole units before being multiplied by 1000, the same
                // way startDistance was taken; 3.9 against a 2000 baseline gives 1000.
                int distanceInStep = ((int) distance * 1000) - startDistance;
                if (achievementType == 0) {
                    if (stepDiff > 0) {
                        int newProgress = nearestMaxStepProgress + stepDiff;
                        achievementProgressBar.setProgress(newProgress);
                        if (newProgress >= max) {
                            saveStepData();
                        }
                    }
                } else if (achievementType == 1) {
                    if (stepDiff > 0) {
                        int newProgress = totalSteps + stepDiff;
                        achievementProgressBar.setProgress(newProgress);
                        if (newProgress >= max) {
                            saveStepData();
                        }
                    }
                } else if (achievementType == 2) {
                    if (distanceInStep > 0) {
                        int newProgress = totalDistance + distanceInStep;
                        achievementProgressBar.setProgress(newProgress);
                        if (newProgress >= max) {
                            saveStepData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes today's row on a new thread with the current step fields, storing distance times
     * 1000, and then calls DataSyncService.startCalculateAchievement.
     */
    final void saveStepData() {
        new Thread(() -> {
            StepDataDao.saveStepData(StepDataDao.getTodayDate(), stepCount, 0L, calories, distance * 1000, stepType);
            DataSyncService.startCalculateAchievement(bbase.getContext());
        }).start();
    }

    /**
     * Runs on the main thread, so each branch may touch views directly. Events not listed are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case DIS_UNIT_CHANGE:
                updateDistanceUnit();
                break;
            case DATA_SYNCHRONIZED_FINISH:
                updateLevelIcon();
                break;
            case CALCULATE_ACHIEVEMENT_FINISH:
                bbase.logD("DataSyncService", "accept calculate");
                updateLevelIcon();
                loadAchievementState();
                break;
        }
    }

    /**
     * Holds what bindService returned. onDestroy unbinds only when this is true and the service
     * has also connected.
     */
    private boolean serviceBound = false;

    /**
     * Called once from onCreateView with BIND_AUTO_CREATE; skipped when no activity is attached
     * yet.
     */
    private void bindStepService() {
        //bind service here
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), StepService.class);
            serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private boolean viewCreated = false;
    /**
     * Receives StepService and keeps the state for the once-a-day save, which lives only as long
     * as this object.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        // Date of the last plan-reached save in yyyyMMdd form; null until the first save.
        String lastSavedDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Replaced from the default_plan_step preference when the service connects; 5000 is also
        // that preference's default.
        int defaultPlanStep = 5000;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Takes all of the service's current values at once and paints them, so the screen is
            // filled before the first record arrives.
            stepService = ((StepService.LocalBinder) service).getService();
            defaultPlanStep = PreferenceHelper.getInstance().getInt("default_plan_step", 5000);
            stepCount = stepService.getStepCount();
            stepType = stepService.getTargetSteps();
            distance = stepService.getDistance();
            calories = stepService.getCalories();
            activeTime = stepService.getFormattedActiveTime();
            refreshStepViews();

            stepService.setListener(new RecordCallback() {
                @Override
                public void onRecordReady(int steps, float calories, float distance, String activeTime, int completed) {
                    bbase.logD(TAG, "step Count:" + steps);
                    // The arc and step number are updated only when the step count or the
                    // completed value changes; the text fields are rewritten on every record.
                    if (steps != stepCount || completed != stepType) {
                        stepArcView.setCurrentCount(completed, steps);
                        stepCountText.setNumber(steps);
                    }
                    stepCount = steps;
                    stepType = completed;
                    MainFragment.this.distance = distance;
                    MainFragment.this.calories = calories;
                    MainFragment.this.activeTime = activeTime;
                    calorieText.setText(FormatUtils.formatFloatOneDecimal(calories));
                    activeTimeText.setText(activeTime);
                    distanceText.setText(FormatUtils.formatFloatTwoDecimals(FormatUtils.adjustDistanceForDevice(distance, distanceUnit)));
                    // Progress and the daily save run after the fields are updated, since both
                    // read stepCount and distance.
                    updateProgressAnim();
                    maybeSaveSteps(steps);
                }
            });
        }

        // saves the day's data once when the plan step count is first reached
        void maybeSaveSteps(int steps) {
            // Once steps reach the plan, the first record of each calendar day triggers a save.
            // With a plan of 5000, reaching 5000 on one date saves once, later records that date
            // do nothing, and the next date saves again.
            if (steps >= defaultPlanStep) {
                String newDateStr = dateFormat.format(new Date());
                if (!newDateStr.equals(lastSavedDate)) {
                    lastSavedDate = newDateStr;
                    saveStepData();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The null checks let this run from onServiceConnected even if the views are missing.
     */
    final void refreshStepViews() {
        if (stepArcView != null) {
            stepArcView.setCurrentCount(stepType, stepCount);
        }
        if (stepCountText != null) {
            stepCountText.setNumber(stepCount);
        }
        if (calorieText != null) {
            calorieText.setText(FormatUtils.formatFloatOneDecimal(calories));
        }
        if (activeTimeText != null) {
            activeTimeText.setText(activeTime);
        }
        if (distanceText != null) {
            distanceText.setText(FormatUtils.formatFloatTwoDecimals(FormatUtils.adjustDistanceForDevice(distance, distanceUnit)));
        }
    }

    /**
     * Removes the switch listener, releases the custom views and clears pending handler posts. The
     * service is unbound only if it was bound and has connected; the connection is then dropped so
     * it cannot be used again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bbase.switches().b(switchConfigListener);
        if (encourageHomeView != null) {
            encourageHomeView.release();
        }
        if (newAchievementAnimView != null) {
            newAchievementAnimView.hide();
        }
        if (serviceBound && stepService != null) {
            stepService.setListener(null);
            if (getActivity() != null) {
                getActivity().unbindService(serviceConnection);
            }
            serviceBound = false;
            stepService = null;
            serviceConnection = null;
        }
        if (levelIcon != null) {
            levelIcon.setOnClickListener(null);
            levelIcon = null;
        }
        if (stepGoAnimView != null) {
            stepGoAnimView.releaseAnimation();
            stepGoAnimView = null;
        }
        if (homeStarIcon != null) {
            homeStarIcon.clearAnimation();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing while the red dot view is missing. Otherwise it shows or hides the dot and
     * saves the state through TaskHelper.
     */
    @Override
    public void setTaskRedDotVisible(boolean visible) {
        if (taskRedPoint != null) {
            if (visible) {
                taskRedPoint.setVisibility(View.VISIBLE);
            } else {
                taskRedPoint.setVisibility(View.GONE);
            }
            TaskHelper.Companion.setRedPointVisibleState(visible);
        }
    }

    /**
     * Counts the completed sub-tasks from the start of the list and shows them out of 7. The loop
     * stops at the first incomplete one, so completed, completed, open shows 2 of 7. Views are
     * updated only while they exist.
     */
    private void loadCheckInInfo() {
        taskRequester.queryDailyCheckInStatus(new DataCallback<CheckInInfo>() {
            @Override
            public void onSuccess(CheckInInfo checkInInfo) {
                if (checkInInfo != null && checkInInfo.extra != null &&
                        checkInInfo.extra.subTasks != null &&
                        checkInInfo.extra.subTasks.size() > 0) {
                    int index = 0;
                    for (CheckInInfo.ExtraBean.SubTask bean : checkInInfo.extra.subTasks) {
                        if (!bean.isCompleted) {
                            break;
                        } else {
                            index++;
                            if (checkInText != null && viewCreated) {
                                checkInText.setText(String.format(getString(R.string.coin_club_daily_checkin), String.valueOf(index), "7"));
                                checkInProgressBar.setMax(7);
                                checkInProgressBar.setProgress(index);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
            }
        });
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StepState {
    }

}
