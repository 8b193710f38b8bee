/*
 * Login screen that starts sign-in through LoginBaseFragment's startGoogleSignIn. It closes its
 * host activity when the user taps close or once onLoginSynced reports the sync is done.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;

public class NewUserLoginFragment extends LoginBaseFragment {

    /**
     * Attaches an empty argument Bundle that nothing reads, so getArguments() is non-null but
     * holds no keys.
     */
    public static NewUserLoginFragment configureGoogleSignIn() {
        NewUserLoginFragment loginFragment = new NewUserLoginFragment();

        Bundle bundle = new Bundle();
        loginFragment.setArguments(bundle);

        return loginFragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public NewUserLoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_user_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button loginInBtn = view.findViewById(R.id.login_in_btn);
        TextView mContent = view.findViewById(R.id.mContent);
        ImageView dialogCloseIv = view.findViewById(R.id.iv_dialog_close);
        // Login is started through the base class (Google, as the factory's name says); the host
        // activity is finished once the login completes.
        loginInBtn.setOnClickListener(v -> {
            startGoogleSignIn();
        });

        // Closing leaves without logging in; getActivity() is null once the fragment is detached.
        dialogCloseIv.setOnClickListener(v -> {
            if(getActivity()!=null){
                getActivity().finish();
            }
        });

    }

    @Override
    public void onLoginSynced() {
        // The base class handling runs first, and the activity is finished only afterwards.
        super.onLoginSynced();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

}
