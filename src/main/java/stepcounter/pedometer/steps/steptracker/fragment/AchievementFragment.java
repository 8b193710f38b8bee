/*
 * Shows the achievement page: the walking level with a progress bar toward the next level, step
 * and distance totals, badge views for four achievement categories, an optional ad and an
 * encourage card. The root view is inflated once and reused, and the first onCreateView binds the
 * badges and fills everything from preferences and the local database. The page refreshes again
 * when it becomes visible, on EventBus messages while the view exists, and when the presenter
 * delivers clock-in results. The viewCreated flag keeps late callbacks away from a destroyed view.
 * Clicks on badges and on the level area record a usage event and then navigate.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.clockin.AchievementContract;
import stepcounter.pedometer.steps.steptracker.clockin.AchievementPresenter;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.AchievementItemView;
import stepcounter.pedometer.steps.steptracker.widget.view.CTitleView;
import stepcounter.pedometer.steps.steptracker.widget.view.EncourageCardView;

public class AchievementFragment extends BBaseFragment implements AchievementContract.View {

    private static final String TAG = AchievementFragment.class.getSimpleName();

    private View rootView;
    private CTitleView titleView;

    private TextView maxStepText;
    private TextView totalStepText;
    private TextView totalDistanceText;

    private ImageView nowLevelImage;
    private TextView currentLevelText;
    private TextView nextLevelText;
    private ImageView nextLevelImage;
    private TextView nextLevelTipText;
    private ProgressBar levelProgressBar;

    private BBaseHadesView adView;
    private RelativeLayout nextLayout;
    private View adContainer;
    private EncourageCardView encourageCard;

    /**
     * Created in onCreate with this fragment as its view, so it exists before onResume calls it.
     */
    private AchievementContract.Presenter presenter;
    /**
     * Badge views bound from the layout. Lookups by type and value scan this list in binding
     * order, and it is emptied in onDestroy.
     */
    private List<AchievementItemView> achievementItems = new ArrayList<>();
    // 30001 表示公里
    private int distanceUnit = 30001;

    /**
     * True only between onViewCreated and onDestroyView. Visibility refreshes and the encourage
     * callback check it before touching views.
     */
    private boolean viewCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AchievementPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept after the view is destroyed, so setup and the initial
        // refreshes run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_achievement, container, false);
            initViews();
            bindAchievementItems(rootView);
            loadAds();
            refreshProgress();
            refreshEncourageCard();
        }


        // A reused root may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so the root is detached first.
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.title_view);
        titleView.hideLeftButton();
        titleView.setTitle(getResources().getString(R.string.fragment_achievement));
        nextLayout = rootView.findViewById(R.id.next_layout);
        nowLevelImage = rootView.findViewById(R.id.now_level_iv);
        currentLevelText = rootView.findViewById(R.id.ac_current_level_tv);
        nextLevelImage = rootView.findViewById(R.id.next_level_iv);
        nextLevelText = rootView.findViewById(R.id.ac_next_level_tv);
        totalStepText = rootView.findViewById(R.id.total_step_tv);
        nextLevelTipText = rootView.findViewById(R.id.next_level_tip_tv);
        levelProgressBar = rootView.findViewById(R.id.level_progressbar);
        maxStepText = rootView.findViewById(R.id.max_step);
        totalDistanceText = rootView.findViewById(R.id.total_distance);
        adView = rootView.findViewById(R.id.ad_view);
        adContainer = rootView.findViewById(R.id.ad_container);
        encourageCard = rootView.findViewById(R.id.encourage_card_view);

        nextLayout.setOnClickListener(v -> openWalkingLevel());
        // The card passes the clicked invite bean, which is handed on to the encourage page.
        encourageCard.setOnEncourageClickListener((view, bean) -> {
            bbase.usage().record("Encourage_Card_Click");
            Navigator.openEncouragePage(this.getActivity(), bean);
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView has looked up the views. Without the
        // viewCreated check, the refreshes would touch unset fields on a fresh fragment.
        if (isVisibleToUser && viewCreated) {
            bbase.usage().record("Achievement_Page_PV", EventNames.getEventVersion());
            refreshProgress();
            refreshEncourageCard();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Registered here and unregistered in onDestroyView, so messages arrive only while the
        // view exists. The pair must stay balanced because onViewCreated runs again each time the
        // cached root is returned.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests achievements each time the page resumes. The contract's showAchievements method
        // is where server results are applied.
        presenter.getAchievements();
        onPageShown();
    }



    private void onPageShown() {

    }

    private void loadAds() {
        // Ads load only when both views exist in the layout and the feature switch is on.
        if (adView != null && adContainer != null && FeatureSwitches.isSwitchOn("sw164")) {
            AdsHelper.getIns().showAds(adView, adContainer, 0, BBaseTemplate.full_v2);
        }
    }

    private void bindAchievementItems(View rootView) {
        // Cleared first so a second call cannot add the same view twice.
        achievementItems.clear();
        // Each resource bean names a view id, and beans whose view is absent from the layout are
        // skipped. The category string given to the click handler becomes the prefix of the
        // analytics value.
        for (AchievementResBean resBean : AchievementUtils.getStepsPerDayResList()) {
            AchievementItemView achievementItemView = rootView.findViewById(resBean.viewId);
            if (achievementItemView != null) {
                achievementItemView.setResBean(resBean);
                achievementItemView.setOnAchiClickListener((clicked) -> {
                    if (clicked) {
                        onAchievementClicked(resBean, "steps_per_day");
                    }
                });
                achievementItems.add(achievementItemView);
            }
        }

        for (AchievementResBean resBean : AchievementUtils.getComboResList()) {
            AchievementItemView achievementItemView = rootView.findViewById(resBean.viewId);
            if (achievementItemView != null) {
                achievementItemView.setResBean(resBean);
                achievementItemView.setOnAchiClickListener((clicked) -> {
                    if (clicked) {
                        onAchievementClicked(resBean, "combo");
                    }
                });
                achievementItems.add(achievementItemView);
            }
        }

        for (AchievementResBean resBean : AchievementUtils.getTotalDistanceResList()) {
            AchievementItemView achievementItemView = rootView.findViewById(resBean.viewId);
            if (achievementItemView != null) {
                achievementItemView.setResBean(resBean);
                achievementItemView.setOnAchiClickListener((clicked) -> {
                    if (clicked) {
                        onAchievementClicked(resBean, "total_distance");
                    }
                });
                achievementItems.add(achievementItemView);
            }
        }

        // Clock-in badges are bound here too, and showAchievements later marks them from server
        // data.
        for (AchievementResBean resBean : AchievementUtils.getClockInResList()) {
            AchievementItemView achievementItemView = rootView.findViewById(resBean.viewId);
            if (achievementItemView != null) {
                achievementItemView.setResBean(resBean);
                achievementItemView.setOnAchiClickListener((clicked) -> {
                    if (clicked) {
                        onAchievementClicked(resBean, "clock_in");
                    }
                });
                achievementItems.add(achievementItemView);
            }
        }
    }

    private void refreshProgress() {
        // Totals come from preferences with 0 as the default. The level defaults to 1 when none is
        // stored.
        int totalSteps = PreferenceHelper.getInstance().getInt("TOTAL_STEPS", 0);
        int maxSteps = PreferenceHelper.getInstance().getInt("MAX_STEPS_PER_DAY", 0);
        int totalDistance = PreferenceHelper.getInstance().getInt("TOTAL_DISTANCE", 0);
        int lastLevel = PreferenceHelper.getInstance().getInt("LAST_LEVEL", 1);
        int nextLevel = AchievementUtils.getNextLevel(lastLevel);
        AchievementResBean lastLevelModel = AchievementUtils.getResBean("level", lastLevel);
        AchievementResBean nextLevelModel = AchievementUtils.getResBean("level", nextLevel);

        // The unit is read again on each refresh, so a changed setting shows up here. The stored
        // distance is divided by 1000 and labelled km, so it is read as metres. Miles divide that
        // again by 1.6; for example, 5000 gives 5 km or 3.125 miles before two-decimal formatting.
        distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        String totalDistanceStr = distanceUnit == 30001
                ? FormatUtils.formatDoubleTwoDecimals((double) (totalDistance * 1.0F / 1000.0F)) + " km"
                : FormatUtils.formatDoubleTwoDecimals((double) (totalDistance * 1.0F / 1000.0F / 1.6F)) + " miles";

        // A level without a resource bean leaves the previous image and text in place.
        if (lastLevelModel != null) {
            nowLevelImage.setImageResource(lastLevelModel.imageId);
            currentLevelText.setText(getString(lastLevelModel.achievementString) + " ");
        }
        if (nextLevelModel != null) {
            nextLevelImage.setImageResource(nextLevelModel.noImageId);
            nextLevelText.setText(getString(nextLevelModel.achievementString) + " ");
            nextLevelTipText.setText(String.format(getString(R.string.step_to_level_up), MiscUtils.formatWeight(nextLevelModel.value + "")));
            // The bar's max is the next level's value and its progress is the total steps, so 6000
            // steps against a value of 10000 fills 60%. When no next-level bean exists, the
            // previous max stays.
            levelProgressBar.setMax(nextLevelModel.value);
        }

        totalStepText.setText(MiscUtils.formatWeight(totalSteps + ""));
        levelProgressBar.setProgress(totalSteps);
        maxStepText.setText(getString(R.string.record) + MiscUtils.formatWeight(maxSteps + ""));
        totalDistanceText.setText(getString(R.string.total_distance) + totalDistanceStr);

        // Every stored achievement marks the badge with the same name and level as complete and
        // sets its completion count. Rows with no matching badge are ignored.
        List<STAchievementBean> achievementBeans = DbHelper.getInstance().queryAll(STAchievementBean.class);
        if (achievementBeans != null) {
            for (STAchievementBean bean : achievementBeans) {
                AchievementItemView itemView = findAchievementView(bean.getAchievement_name(),
                        bean.getAchievement_level());
                if (itemView != null) {
                    itemView.setComplete(true);
                    itemView.setCompleteTimes(bean.getComplete_times());
                }
            }
        }
        // Each badge redraws afterwards, including those not matched above.
        for (AchievementItemView achievementItemView : achievementItems) {
            achievementItemView.refreshProgress();
        }
    }

    /**
     * Returns the first bound badge whose bean type equals achiType and whose value equals
     * achiValue, or null if none does. achiType must not be null, since equals is called on it.
     */
    private AchievementItemView findAchievementView(@NonNull String achiType, int achiValue) {
        for (AchievementItemView itemView : achievementItems) {
            AchievementResBean resBean = itemView.getResBean();
            if (resBean != null && achiType.equals(resBean.type) && achiValue == resBean.value) {
                return itemView;
            }
        }
        return null;
    }

    /**
     * 成就打卡回调
     *
     * @param server 成就信息
     */
    @Override
    public void showAchievements(@NotNull List<? extends TotalAchievementBean.AchievementBean> server) {
        if (server != null && server.size() > 0) {
            // Only clock-in entries are kept; other achievement names from the server are ignored
            // here.
            List<TotalAchievementBean.AchievementBean> clockIn = new ArrayList<>();
            for (TotalAchievementBean.AchievementBean bean : server) {
                if ("clock_in".equals(bean.getAchievement_name())) {
                    clockIn.add(bean);
                }
            }
            if (clockIn.size() == 0 || achievementItems == null)
                return;
            for (TotalAchievementBean.AchievementBean bean : clockIn) {
                for (AchievementItemView itemView : achievementItems) {
                    AchievementResBean resBean = itemView.getResBean();
                    // Badges match by type only, not by value, so every clock-in badge is marked
                    // complete and ends with the level of the last clock-in entry as its count.
                    // For example, entries with levels 3 then 5 leave all clock-in badges at 5.
                    if (resBean != null && resBean.type.equals(bean.getAchievement_name())) {
                        itemView.setComplete(true);
                        itemView.setCompleteTimes(bean.getAchievement_level());

                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the handlers can update views directly. Any event outside
     * the four listed cases is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case DATA_SYNCHRONIZED_FINISH:
            case CALCULATE_ACHIEVEMENT_FINISH:
                refreshProgress();
                break;
            case LOGIN_STATE_CHANGED:
            case ENCOURAGE_STATE_CHANGE:
                refreshEncourageCard();
                break;
        }
    }

    private void refreshEncourageCard() {
        // Without a login, or with encouragement disabled, the card is hidden at once and no
        // request is made.
        if (UserManager.getInstance().isLoggedIn() && DataManager.getInstance().isEncourageEnabled()) {
            DataManager.getInstance().getInviteList(new DaoCallbacks.ResultCallback<InviteListBean>() {
                @Override
                public void onResult(InviteListBean inviteListBean) {
                    // The result arrives later, so the view and the enable flag are checked again.
                    // The card is shown only when the bean, its extra info and its invite list are
                    // all non-null.
                    if (inviteListBean != null && inviteListBean.getExtraInfo() != null && inviteListBean.getInviteList() != null && viewCreated && DataManager.getInstance().isEncourageEnabled()) {
                        encourageCard.setData(inviteListBean);
                        encourageCard.setVisibility(View.VISIBLE);
                        bbase.usage().record("Encourage_Card_PV");
                    } else {
                        // After onDestroyView the card is left alone.
                        if (viewCreated) {
                            encourageCard.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            encourageCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the level click listener and the badge list when the fragment itself is destroyed,
        // not merely its view.
        if (nextLayout != null) {
            nextLayout.setOnClickListener(null);
        }
        achievementItems.clear();
    }

    @Override
    public String getPageName() {
        return "AchievementFragment";
    }

    private void openWalkingLevel() {
        bbase.usage().record("Achievement_WalkingLevel_Click");
        Navigator.openWalkingLevel(getActivity());
    }

    private void onAchievementClicked(AchievementResBean resBean, String type) {
        // Records the category and the badge value before opening the detail page; for example, a
        // combo badge with value 7 logs combo_7.
        bbase.usage().record("Achievement_Badge_Click", type + "_" + resBean.value);
        Navigator.openAchievementDetail(getActivity(), resBean);
    }

}
