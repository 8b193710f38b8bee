/*
 * Login screen fragment: the login button starts the login flow inherited from LoginBaseFragment,
 * and cancel finishes the hosting activity. When onLoginSynced fires, it opens targetActivity if
 * one was set, with a fixed extra, and then finishes the hosting activity.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInDetailActivity;

public class CommonLoginFragment extends LoginBaseFragment {

    /**
     * Optional destination opened after login; when null, a synced login only finishes the
     * activity.
     */
    private Class targetActivity;


    public static CommonLoginFragment newInstance() {
        CommonLoginFragment fragment = new CommonLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_login, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View loginButton = view.findViewById(R.id.login_btn);
        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        // The login itself is handled by LoginBaseFragment.
        loginButton.setOnClickListener(v -> {
            startLogin();
        });

        cancel_btn.setOnClickListener(v -> {
            // getActivity() can be null if the click arrives after the fragment is detached, so
            // finish is skipped then.
            if(getActivity() != null){
                getActivity().finish();
            }
        });
    }

    @Override
    public void onLoginSynced() {
        super.onLoginSynced();
        if(targetActivity != null) {
            Intent intent = new Intent(getActivity(), targetActivity);
            // The extra key and value always come from ClockInDetailActivity's companion, whatever
            // class targetActivity holds.
            intent.putExtra(ClockInDetailActivity.Companion.getExtraKey(), ClockInDetailActivity.Companion.getExtraValue());
            startActivity(intent);
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Takes effect only if called before onLoginSynced runs.
     */
    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }
}
