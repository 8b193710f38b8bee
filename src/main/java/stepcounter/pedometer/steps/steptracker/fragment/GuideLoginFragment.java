/*
 * First-run login screen offering login or skip. The wording and usage event names depend on
 * whether inviter details are stored in PreferenceStore. updateLoginTips loads the inviter user id
 * and Facebook id while the views are found, and later checks in onCreateView and the click
 * handlers read those fields. Skipping saves a default goal and marks the guide done. Login goes
 * through the inherited flow, after which onLoginSynced moves GuideActivity to page 1, while a
 * sticky LOGIN_GOOGLE_SUCCESS event goes straight to the main screen.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.activity.GuideActivity;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.dao.preference.PreferenceStore;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;

public class GuideLoginFragment extends LoginBaseFragment {

    private View rootView;

    private Button loginButton;

    private CheckBox agreeCheckBox;

    private TextView termsText;

    private TextView skipText;

    private TextView loginTipsText;

    private LinearLayout privacyLayout;

    /**
     * Mirrors the agreement checkbox and starts true; the privacy toggle flips it together with
     * the checkbox and the login button's enabled state.
     */
    private Boolean agreed = true;

    private String inviterFbId;

    /**
     * -1 together with an empty inviterFbId means there is no inviter.
     */
    private long inviterUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy. Because the subscription is
        // sticky, a LOGIN_GOOGLE_SUCCESS posted earlier is delivered as soon as registration
        // happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_login,container, false);
            findViews();
            setupListeners();
            // Relies on findViews having already called updateLoginTips. Before that,
            // inviterUserId is still 0, which is not -1, so the encourage event would be recorded
            // instead.
            if(inviterUserId == -1 && TextUtils.isEmpty(inviterFbId)){
                bbase.usage().record("Guide_Login_Fb_PV", EventNames.getEventVersion());
            }else{
                bbase.usage().record("Encourage_Login_PV");
            }
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void findViews() {
        loginButton = rootView.findViewById(R.id.fb_login_button);
        agreeCheckBox = rootView.findViewById(R.id.cb_agree_service);
        termsText = rootView.findViewById(R.id.tv_term_of_service);
        skipText = rootView.findViewById(R.id.tv_welcome_skip);
        privacyLayout = rootView.findViewById(R.id.privacy_agree_ll);
        loginTipsText = rootView.findViewById(R.id.login_tips_tv);
        updateLoginTips();
    }

    private void updateLoginTips() {
        inviterFbId = PreferenceStore.getInstance().getString("inviter_fb_id", "");
        inviterUserId = PreferenceStore.getInstance().getLong("inviter_user_id", -1L);
        // Either stored value on its own is enough to switch to the encourage wording.
        if(TextUtils.isEmpty(inviterFbId) && inviterUserId == -1){
            loginTipsText.setText(getText(R.string.please_login_fb));
            loginButton.setText(getText(R.string.login));
        }else{
            loginTipsText.setText(getText(R.string.encourage_login_tip));
            loginButton.setText(getText(R.string.encourage_login_btn));
        }
    }

    private void setupListeners() {
        skipText.setOnClickListener(v -> {
            if(inviterUserId == -1 && TextUtils.isEmpty(inviterFbId)){
                bbase.usage().record("Guide_Skip_Click", EventNames.getEventVersion());
            }else{
                bbase.usage().record("Encourage_Login_Skip_Click");
            }
            // Preferences are saved before the activity check, so a skip is stored even when the
            // fragment is detached and no navigation happens.
            PreferenceHelper.getInstance().put("default_plan_step", 5000);
            PreferenceHelper.getInstance().put("logout_time", StepDataDao.getTodayDate());
            PreferenceHelper.getInstance().put("need_show_guide",false);
            if(getActivity() == null){
                return;
            }
            Navigator.openMain(getActivity());
            getActivity().finish();
        });

        loginButton.setOnClickListener(v -> {
            if(inviterUserId == -1 && TextUtils.isEmpty(inviterFbId)){
                bbase.usage().record("Guide_Login_Click");
            }else{
                bbase.usage().record("Encourage_Login_Btn_Click");
            }
            startLogin();
        });

        privacyLayout.setOnClickListener(v -> {
            // Unticking the agreement disables login, and ticking it again re-enables it.
            if(agreed){
                agreeCheckBox.setChecked(false);
                loginButton.setEnabled(false);
                agreed = false;
            }else{
                agreeCheckBox.setChecked(true);
                loginButton.setEnabled(true);
                agreed = true;
            }
        });

        termsText.setOnClickListener(v -> Navigator.openTermsOfService(getActivity()));
    }


    @Override
    public void onLoginSynced() {
        super.onLoginSynced();
        if(getActivity() == null){
            return;
        }
        ((GuideActivity) getActivity()).goToPage(1);
    }

    @Override
    public void showLoginSuccess() {
        super.showLoginSuccess();
    }


    /**
     * The sticky event stays in EventBus after delivery because nothing here removes it, so each
     * later sticky subscriber for MessageEvent, including a new instance of this fragment,
     * receives it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBus(MessageEvent event) {
        switch (event){
            case LOGIN_GOOGLE_SUCCESS:
                bbase.usage().record("Guide_Login_Google_Success");
                // Marks the guide as done before leaving, as the skip path does.
                PreferenceHelper.getInstance().put("need_show_guide", false);
                Navigator.openMain(getActivity());
                // getActivity() is not checked here, unlike the skip handler; the fragment stops
                // listening once it is destroyed.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
