/*
 * Hosts one login fragment in root_view and chooses it from the TYPE_LOGIN_DIALOG extra, with the
 * common login as the default. On a fresh start it adds the chosen fragment. The GOTO_CLOCKIN
 * extra set to 1 makes the common login fragment target ClockInDetailActivity. When the activity
 * is recreated, nothing is added and only that target is set again on the restored fragment.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInDetailActivity;
import stepcounter.pedometer.steps.steptracker.fragment.CommonLoginFragment;
import stepcounter.pedometer.steps.steptracker.fragment.NewUserLoginFragment;

public class LoginDialogActivity extends STBaseActivity {
    public static final int TYPE_NEW_USER_LOGIN = 4097;
    public static final int TYPE_COMMON_LOGIN = 4098;
    public static final int GO_TO_CLOCKIN_VALUE = 1;
    public static final String GOTO_CLOCKIN_EXTRA_KEY = "EXTRA_GOTO_CLOCKIN_PAGE";
    public static final String TYPE_EXTRA_KEY = "TYPE_LOGIN_DIALOG";
    /**
     * Stays the common login when there is no intent; with an intent, a missing extra gives the
     * same default.
     */
    private int loginType = TYPE_COMMON_LOGIN;
    /**
     * Stays 0 unless the intent carries the extra, so the clock-in target is used only when the
     * value is exactly GO_TO_CLOCKIN_VALUE.
     */
    private int gotoClockInPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_dialog);
        // Extras are read before the restore branch, because that branch also needs
        // gotoClockInPage.
        if (getIntent() != null) {
            loginType = getIntent().getIntExtra(TYPE_EXTRA_KEY, TYPE_COMMON_LOGIN);
            gotoClockInPage = getIntent().getIntExtra(GOTO_CLOCKIN_EXTRA_KEY, 0);
        }
        if (savedInstanceState != null) {
            // The restored fragment stays; only its target, which is not saved, is set again.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.root_view);
            if (restored instanceof CommonLoginFragment && gotoClockInPage == GO_TO_CLOCKIN_VALUE) {
                ((CommonLoginFragment) restored).setTargetActivity(ClockInDetailActivity.class);
            }
            return;
        }
        // Any value other than TYPE_COMMON_LOGIN, not only TYPE_NEW_USER_LOGIN, takes the new-user
        // branch.
        if (loginType == TYPE_COMMON_LOGIN) {
            CommonLoginFragment commonLoginFragment = CommonLoginFragment.newInstance();
            if (gotoClockInPage == GO_TO_CLOCKIN_VALUE) {
                commonLoginFragment.setTargetActivity(ClockInDetailActivity.class);
            }
            // The fragment is added only on a fresh start; a recreated activity keeps the
            // restored copy in root_view.
            getSupportFragmentManager().beginTransaction().add(R.id.root_view, commonLoginFragment).commit();
        } else {
            // The new-user fragment comes from its configureGoogleSignIn factory and never gets a
            // clock-in target.
            getSupportFragmentManager().beginTransaction().add(R.id.root_view, NewUserLoginFragment.configureGoogleSignIn()).commit();
        }
    }
}
