/*
 * Shows the signed-in user's name and avatar, or defaults with a login button, along with the
 * saved daily step goal and the Google Fit connection state. It also hosts the achievements list
 * as a child fragment. Every row click lands in onClick, which opens a screen or a dialog.
 * onResume redraws the profile, goal and Google Fit rows, and the goal dialog's dismiss and the
 * Google Fit disconnect callback redraw only their own row. The Google Fit row fills in two steps:
 * the connection state at once, then today's steps when the asynchronous read answers.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.google_fit.DisconnectGFDialogHelper;
import stepcounter.pedometer.steps.steptracker.google_fit.GFRecorder;
import stepcounter.pedometer.steps.steptracker.google_fit.GoogleFitMgr;
import stepcounter.pedometer.steps.steptracker.google_fit.RequestGoogleFit;
import stepcounter.pedometer.steps.steptracker.widget.dialog.DistanceUnitDialog;
import stepcounter.pedometer.steps.steptracker.widget.dialog.SetGoalDialog;

/**
 * The "me" tab: the user's profile, the entries to the settings screens and, below them, the
 * achievements.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameText;
    private TextView loginButton;
    private TextView goalText;
    private TextView googleFitText;
    private AchievementFragment achievementFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        avatarView = view.findViewById(R.id.me_avatar);
        nameText = view.findViewById(R.id.me_name);
        loginButton = view.findViewById(R.id.me_login);
        goalText = view.findViewById(R.id.me_goal_value);
        // All rows share this fragment as their listener; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.me_goal).setOnClickListener(this);
        view.findViewById(R.id.me_stature).setOnClickListener(this);
        view.findViewById(R.id.me_walking_level).setOnClickListener(this);
        view.findViewById(R.id.me_ranking_history).setOnClickListener(this);
        view.findViewById(R.id.me_language).setOnClickListener(this);
        googleFitText = view.findViewById(R.id.me_google_fit_state);
        avatarView.setOnClickListener(this);
        view.findViewById(R.id.me_distance_unit).setOnClickListener(this);
        view.findViewById(R.id.me_google_fit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is recreated, the child manager already holds the restored
        // achievements fragment, so it is reused instead of being added a second time.
        achievementFragment = (AchievementFragment) getChildFragmentManager().findFragmentById(R.id.me_achievements);
        if (achievementFragment == null) {
            achievementFragment = new AchievementFragment();
            getChildFragmentManager().beginTransaction().add(R.id.me_achievements, achievementFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the login or a settings screen, the page shows what changed there.
        showProfile();
        showGoal();
        showGoogleFit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onViewCreated, while achievementFragment is still
        // null; in that case only the page view is recorded.
        if (isVisibleToUser) {
            bbase.usage().record("Me_Page_PV", EventNames.getEventVersion());
            // The achievements refresh when shown, as on a page of their own.
            if (achievementFragment != null) {
                achievementFragment.setUserVisibleHint(true);
            }
        }
    }

    private void showProfile() {
        LoginUserInfo login = UserManager.getInstance().getLoginUserInfo();
        // user is null when logged out or when no login info is stored, and every row below then
        // falls back to its default.
        DetailUserInfo user = UserManager.getInstance().isLoggedIn() && login != null ? login.getUserInfo() : null;
        nameText.setText(user == null || TextUtils.isEmpty(user.getName()) ? getString(R.string.default_user_name) : user.getName());
        loginButton.setVisibility(user == null ? View.VISIBLE : View.GONE);
        // An empty picture URL also gets the default image; otherwise Glide shows the default
        // until the picture has loaded.
        if (user == null || TextUtils.isEmpty(user.getPictureUrl())) {
            avatarView.setImageResource(R.drawable.step_head_default_img);
        } else {
            Glide.with(getContext()).load(user.getPictureUrl()).placeholder(R.drawable.step_head_default_img).into(avatarView);
        }
    }

    /**
     * Runs on resume and whenever the goal dialog closes, so a new goal shows without leaving the
     * page.
     */
    private void showGoal() {
        // The goal SetGoalDialog saves, with its default.
        goalText.setText(String.valueOf(PreferenceHelper.getInstance().getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT)));
    }

    /** Connected to Google Fit: today's steps there. */
    private void showGoogleFit() {
        if (!GoogleFitMgr.INSTANCE.isConnected(getContext())) {
            googleFitText.setText(R.string.google_fit_not_connected);
            return;
        }
        // The "connected" text stays if the read reports a negative count, because such a count is
        // not shown.
        googleFitText.setText(R.string.google_fit_connected);
        GoogleFitMgr.INSTANCE.readGoogleFitSteps(getContext(), steps -> {
            // The read answers later, and the fragment may have been detached by then; isAdded
            // guards getString and the view.
            if (steps >= 0 && isAdded()) {
                googleFitText.setText(getString(R.string.google_fit_today_steps, steps));
            }
        });
    }

    /**
     * When not connected, this asks for a connection through an EventBus event marked as coming
     * from the me page. When connected, it asks before disconnecting and logs whether the dialog
     * was shown, cancelled or confirmed.
     */
    private void onGoogleFitClicked() {
        if (!GoogleFitMgr.INSTANCE.isConnected(getContext())) {
            EventBus.getDefault().post(new RequestGoogleFit(GFRecorder.RequestGoogleFitFrom.ME_PAGE));
            return;
        }
        GFRecorder.INSTANCE.recordDisconnectDialogShow();
        // The callbacks return Unit.INSTANCE because the helper takes Kotlin function types.
        DisconnectGFDialogHelper.Companion.showDialog(getActivity(), () -> {
            GFRecorder.INSTANCE.recordDisconnectDialogCancel();
            return Unit.INSTANCE;
        }, () -> {
            GFRecorder.INSTANCE.recordDisconnectDialogConfirm();
            GoogleFitMgr.INSTANCE.disconnectToGF(getContext(), result -> {
                // Logs the switch with the negated disconnect result, then redraws the row only
                // while the fragment is still attached.
                GFRecorder.INSTANCE.recordGoogleFitSwitch(!result);
                if (isAdded()) {
                    showGoogleFit();
                }
            });
            return Unit.INSTANCE;
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_avatar:
                // A logged-out user cannot open avatar editing; the tap does nothing.
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.openEditAvatar(getActivity());
                }
                break;
            case R.id.me_distance_unit:
                new DistanceUnitDialog(getActivity()).show();
                break;
            case R.id.me_google_fit:
                onGoogleFitClicked();
                break;
            case R.id.me_login:
                Navigator.openLogin(getActivity());
                break;
            case R.id.me_goal:
                // Goal, stature and language clicks record a usage event before opening; the other
                // rows record none.
                bbase.usage().record("Me_Daily_Goal_Click", EventNames.getEventVersion());
                SetGoalDialog dialog = new SetGoalDialog(getActivity());
                // Redraws the goal when the dialog closes, whether or not the goal changed.
                dialog.setOnDismissListener(d -> showGoal());
                dialog.show();
                break;
            case R.id.me_stature:
                bbase.usage().record("Me_WeighSet_Click", EventNames.getEventVersion());
                Navigator.openStature(getActivity());
                break;
            case R.id.me_walking_level:
                Navigator.openWalkingLevel(getActivity());
                break;
            case R.id.me_ranking_history:
                Navigator.openRankingHistory(getActivity());
                break;
            case R.id.me_language:
                bbase.usage().record("Me_Language_Click", EventNames.getEventVersion());
                Navigator.openLanguageSetting(getActivity());
                break;
            default:
                break;
        }
    }
}
