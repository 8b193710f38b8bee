/*
 * Runs the Facebook and Google login flows for a host activity, and reports each step to usage
 * analytics. In the Facebook flow, startLogin shows the loading dialog and hands off to the helper
 * service. The callback registered in onCreate then fetches the profile and logs in through
 * UserManager, and finally calls onLoginSynced and onLoginSucceeded. In the Google flow,
 * startGoogleSignIn launches the sign-in intent, and onActivityResult reads the account and shows
 * a progress dialog. handleGoogleAccount then fetches an OAuth token off the main thread and
 * passes it to logInToServer, which finishes the activity either way. loginType and
 * loginStartTime, set when a flow starts, give every status event its type and elapsed time.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatform;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatformLoginParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbLoginService;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.pedometer.steps.steptracker.service.DataSyncService;
import stepcounter.pedometer.steps.steptracker.utils.AppLaunchState;
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils;
import stepcounter.pedometer.steps.steptracker.widget.dialog.LoadingDialog;

/**
 * Subclasses start a login through startLogin or startGoogleSignIn, and may override
 * showLoginSuccess, showLoading and hideLoading.
 */
public class LoginBaseFragment extends BBaseFragment
{
    /**
     * Values for loginState; STATE_IDLE is the initial value, and setLoginState stores the other
     * two.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = 1;
    public static final int STATE_IDLE = 2;

    /**
     * Event name under which logLoginStatus records the payload of each Google sign-in step.
     */
    private static final String LOGIN_STATUS_EVENT = "facebook_google_login_status";
    private static final String TAG_LOGIN_GOOGLE = "login_google";
    private static final String TAG_LOGIN_FIREBASE = "login_auth_firebase";
    /**
     * Status tags for logLoginStatus; 200 to 206 mark outcomes of the sign-in result and token
     * fetch, and 300 to 302 mark the server login.
     */
    private static final String STATUS_OK = "200";
    private static final String STATUS_NO_ACCOUNT = "201";
    private static final String STATUS_ACCOUNT_NULL = "202";
    private static final String STATUS_API_EXCEPTION = "203";
    private static final String STATUS_FETCH_TOKEN = "204";
    private static final String STATUS_TOKEN_OK = "205";
    private static final String STATUS_TOKEN_ERROR = "206";
    private static final String STATUS_LOGIN_START = "300";
    private static final String STATUS_LOGIN_OK = "301";
    private static final String STATUS_LOGIN_FAILED = "302";
    /**
     * Result code passed to setResult in onServerLoginSuccess before the activity finishes.
     */
    private static final int RESULT_OK = 200;

    private static final String PLATFORM_GOOGLE = "google";
    private static final String PLATFORM_FACEBOOK = "facebook";

    private LoadingDialog loadingDialog;
    private CallbackManager callbackManager;
    private int loginState = STATE_IDLE;

    private Class targetClass;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onActivityResult feeds this same CallbackManager instance, and onDestroy unregisters it,
        // so it must be set before either of them runs.
        callbackManager = getFacebookLoginHelper().getCallbackManager();
        getFacebookLoginHelper().registerLoginCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult result)
            {
                // The callback can arrive after the fragment has detached, so UI work is skipped
                // when there is no activity, and it is posted to the main thread.
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showLoading();
                        }
                    });
                    // The profile request is started from the callback's own thread, not inside
                    // the runnable, so it does not wait for the dialog to appear.
                    fetchFacebookProfile();
                }
            }

            @Override
            public void onCancel()
            {
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideLoading();
                        }
                    });
                }

            }

            @Override
            public void onError(FacebookException e)
            {
                // onLoginFailed both shows the failure toast and, through setLoginState, closes
                // the loading dialog opened by startLogin.
                ThrowableExtension.printStackTrace(e);

                onLoginFailed();
            }
        });

        // Uses getActivity(), so it needs the fragment to be attached, which holds during
        // onCreate.
        configureGoogleSignIn();
    }

    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;

    /**
     * 配置谷歌登录
     */
    private void configureGoogleSignIn()
    {
        // Requesting an ID token for the client ID from resources is what gives
        // handleGoogleAccount a non-null account.getIdToken() for the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_id_token))
                .requestEmail()
                .build();

        firebaseAuth = FirebaseAuth.getInstance();
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    /**
     * The dialog is created once and reused, and it is made non-cancelable so the user cannot
     * dismiss it mid-login. The isShowing check matters because startLogin and the Facebook
     * onSuccess both call this, and together they would otherwise show it twice.
     */
    protected void showLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created, so failure paths may call it even when no
     * dialog was shown.
     */
    protected void hideLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * The toast uses the application context, so it still works while the activity is going away.
     */
    private void onLoginFailed()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(bbase.app(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    setLoginState(STATE_FAILURE);
                }
            });
        }
    }

    /**
     * showLoginSuccess runs before the state change, so the toast appears before the loading
     * dialog closes.
     */
    private void onLoginSucceeded()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showLoginSuccess();
                    setLoginState(STATE_SUCCESS);
                }
            });

        }
    }

    public void showLoginSuccess()
    {
        Toast.makeText(bbase.app(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every terminal Facebook outcome passes through here, so the loading dialog is always closed
     * once a result is known.
     */
    private void setLoginState(int state)
    {
        loginState = state;
        hideLoading();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the instance registered in onCreate, so the callback cannot fire into a
        // destroyed fragment.
        getFacebookLoginHelper().unregisterCallback(callbackManager);
    }

    protected void openHome()
    {
        Navigator.openHome(getActivity());
    }

    /**
     * Starts the Facebook login; its answer comes back through onActivityResult to the callback
     * registered in onCreate, which closes the loading dialog again.
     */
    protected void startLogin()
    {
        // logLoginStatus reads loginType and loginStartTime to fill in the type and time fields.
        loginType = PLATFORM_FACEBOOK;
        loginStartTime = System.currentTimeMillis();
        showLoading();
        getFacebookLoginHelper().loginWithFragment(this);
    }

    public void startGoogleSignIn()
    {
        loginType = PLATFORM_GOOGLE;
        loginStartTime = System.currentTimeMillis();

        // No dialog is shown yet; onActivityResult matches this request code and opens the
        // progress dialog when the result returns.
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * Second Facebook step, reached only from the login callback's onSuccess.
     */
    private void fetchFacebookProfile()
    {
        // Facebook successful, start to request user profile
        getFacebookLoginHelper().fetchUserProfile(new ResultCallback<FbUserProfile>()
        {
            @Override
            public void onSuccess(FbUserProfile result)
            {
                loginWithFacebookProfile(result);
            }

            @Override
            public void onFailure(Exception e)
            {
                ThrowableExtension.printStackTrace(e);
                onLoginFailed();
            }
        });
    }

    private void loginWithFacebookProfile(FbUserProfile result)
    {
        // Sends the helper's current access token together with the fetched profile. On success,
        // onLoginSynced runs before onLoginSucceeded, so data refresh and sync begin before the UI
        // reports success.
        UserManager.getInstance().loginWithFacebook(getFacebookLoginHelper().getToken(), result, new ResultCallback<LoginUserInfo>()
        {
            @Override
            public void onSuccess(LoginUserInfo result)
            {

                onLoginSynced();
                onLoginSucceeded();
            }

            @Override
            public void onFailure(Exception e)
            {
                ThrowableExtension.printStackTrace(e);
                onLoginFailed();
            }
        });
    }

    /**
     * The login call, the callback registration and the token lookup all go through this one
     * service from UserManager, so they share the same login session.
     */
    protected FbLoginService getFacebookLoginHelper()
    {
        return UserManager.getInstance().getFbLoginService();
    }

    /**
     * Posts LOGIN_STATE_CHANGED, refreshes DataManager and starts DataSyncService with the
     * application context, so it does not depend on the fragment staying attached.
     */
    public void onLoginSynced()
    {
        EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED);
        DataManager.getInstance().refresh();
        DataSyncService.start(bbase.app());
    }

    /**
     * google登录
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded to Facebook's CallbackManager before the request code is
        // checked, because that is how the Facebook login result reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN)
        {
            bbase.log(TAG_LOGIN_GOOGLE, "google onActivityResult");
            // The progress dialog opens before the result is read. Each failure branch below
            // dismisses it, while on success it stays open through the token fetch and server
            // login.
            showProgress();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task == null)
            {
                logLoginStatus(STATUS_NO_ACCOUNT, null);
            }
            try
            {
                bbase.log(TAG_LOGIN_GOOGLE, "google getResult");
                // getResult(ApiException.class) rethrows a failed sign-in as ApiException, which
                // the catch below turns into status 203.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null)
                {
                    bbase.log(TAG_LOGIN_GOOGLE, "google getResult success");
                    logLoginStatus(STATUS_OK, null);
                    handleGoogleAccount(account);
                } else
                {
                    bbase.log(TAG_LOGIN_GOOGLE, "google getResult, but account is null");
                    logLoginStatus(STATUS_ACCOUNT_NULL, null);
                    toastLoginFailed();
                    dismissProgress();
                }
            }
            // The ApiException status code indicates the detailed failure reason.
            catch (ApiException e)
            {
                bbase.log(TAG_LOGIN_GOOGLE, "google ApiException, e : " + e);
                logLoginStatus(STATUS_API_EXCEPTION, e);
                toastLoginFailed();

                dismissProgress();
            }
        }
        // super runs last, after both the Facebook forwarding and the Google handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set in startLogin and startGoogleSignIn; logLoginStatus subtracts it from the current time,
     * so a token event logged 1500 ms after startGoogleSignIn carries time 1500.
     */
    private long loginStartTime;
    private String loginType;

    private ProgressDialog progressDialog;

    /**
     * A new dialog is created on each call and replaces the previous reference.
     */
    private void showProgress()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress()
    {
        // Dismissal is skipped when the fragment is detached or the activity is finishing; a
        // finishing activity takes its windows down itself.
        if (progressDialog != null && getActivity() != null && progressDialog.isShowing() && !getActivity().isFinishing())
        {
            progressDialog.dismiss();
        }
    }


    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;

    /**
     * Nothing is recorded while detached, because the network status needs the activity's context.
     * A typical payload is status "205", type "google", the elapsed time, and the network status.
     */
    private void logLoginStatus(String status, Exception e)
    {

        if (getActivity() != null)
        {
            Map<String, Object> payload = new HashMap<>();
            // 登录结果：标记是登录成功，还是登录失败
            payload.put("status", status);
            // 登录类型：fb 还是 google
            payload.put("type", loginType);
            // 花费的时间：登录所花的时间
            payload.put("time", System.currentTimeMillis() - loginStartTime);
            if (e != null)
            {
                // The error field is added only when an exception is given, and only in its
                // shortened, region-prefixed form.
                payload.put("error", truncateErrorMessage(e.getMessage()));
            }
            // 网络状态
            payload.put("net_status", NetworkUtils.getNetworkStatus(getActivity().getApplicationContext()));
            bbase.usage().record(LOGIN_STATUS_EVENT, payload);
        }
    }

    // Shortens the message to 50 chars and prefixes the server region
    private String truncateErrorMessage(String message)
    {
        // For example, an 80-character message keeps its first 50 characters, and a null message
        // becomes "unknown error". Either result then gets the "region: <region> " prefix; only an
        // empty message stays unprefixed and unchanged.
        if (message != null && message.length() > 50)
        {
            message = message.substring(0, 50);
        } else if (message == null)
        {
            message = "unknown error";
        }

        if (!TextUtils.isEmpty(message))
        {
            String region = ServerLocator.getRegion(true);
            message = "region: " + region + " " + message;
        }

        return message;
    }

    /**
     * Posts to the main thread, because it is called from the server login callback.
     */
    private void toastLoginSuccess()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> Toast.makeText(bbase.app(), getString(R.string.login_success), Toast.LENGTH_SHORT)
                    .show());
        }
    }

    private void toastLoginFailed()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> Toast.makeText(bbase.app(), getString(R.string.login_failed), Toast.LENGTH_SHORT)
                    .show());
        }
    }

    /**
     * async
     */
    private void handleGoogleAccount(GoogleSignInAccount account)
    {
        // loginParam is filled from the account here and captured by the token observer, which
        // passes it to logInToServer.
        final ThirdPlatformLoginParam loginParam = new ThirdPlatformLoginParam();
        loginParam.copyFrom(account);

        // 获取GOOGLE_TOKEN 后， 直接登陆账号
        fetchGoogleToken(account, loginParam);
        long start = System.currentTimeMillis();
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        bbase.log(TAG_LOGIN_GOOGLE, "google signInWithCredential");
        if (firebaseAuth != null)
        {
            Task<AuthResult> task = firebaseAuth.signInWithCredential(credential);
            // The listener is bound to the activity, so Tasks removes it when the activity stops.
            task.addOnCompleteListener(getActivity(), (Task<AuthResult> task1) ->
            {
                // end minus start is the Firebase sign-in duration, recorded by logFirebaseLogin
                // under TAG_LOGIN_FIREBASE.
                long end = System.currentTimeMillis();
                if (task.isSuccessful())
                {
                    bbase.log(TAG_LOGIN_GOOGLE, "google signInWithCredential, isSuccessful true");
                    logFirebaseLogin("google", true, end - start);
                } else
                {
                    bbase.log(TAG_LOGIN_GOOGLE, "google signInWithCredential, isSuccessful false");
                    logFirebaseLogin("google", false, end - start);
                }
            });
        }
    }

    /**
     * 获取登录服务器 需要的 GOOGLE_TOKEN
     */
    private void fetchGoogleToken(GoogleSignInAccount account, ThirdPlatformLoginParam loginParam)
    {
        bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken");
        logLoginStatus(STATUS_FETCH_TOKEN, null);
        // GoogleAuthUtil.getToken blocks and may throw. Running it inside map lets subscribeOn
        // move it to the io scheduler, and any exception thrown there reaches onError.
        Observable<String> tokenObservable = Observable.just(account).map(it ->
        {
            bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken GoogleAuthUtil.getToken");
            Account androidAccount = account.getAccount();

            String googleToken = GoogleAuthUtil.getToken(getActivity(), androidAccount, getString(R.string.google_oauth2_scope));
            return googleToken;
        });

        // observeOn delivers the token and errors on the main thread, where the toasts, dialog
        // dismissal and server call expect to run.
        tokenObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>()
                {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken onSubscribe");
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s)
                    {
                        onTokenReceived(s);
                    }

                    public void onTokenReceived(String token)
                    {
                        bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken onNext");
                        logLoginStatus(STATUS_TOKEN_OK, null);
                        logInToServer(ThirdPlatform.Google, loginParam, token);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken onError, e : " + e);
                        // logLoginStatus takes an Exception, so the Throwable is wrapped; the
                        // wrapper's message is the cause's toString, and that message is what gets
                        // truncated.
                        logLoginStatus(STATUS_TOKEN_ERROR, new Exception(e));
                        toastLoginFailed();
                        dismissProgress();
                    }

                    @Override
                    public void onComplete()
                    {
                        bbase.log(TAG_LOGIN_GOOGLE, "google fetchGoogleToken onComplete");
                        // After completion the subscription is disposed explicitly, so it releases
                        // the observer holding loginParam.
                        if (disposable != null && !disposable.isDisposed())
                        {
                            disposable.dispose();
                        }
                    }
                });
    }


    /**
     * firebase 登录
     */
    private void logFirebaseLogin(String platform, Boolean isSucc, Long timeConsuming)
    {
        // A null or empty platform is recorded as an empty string, so the type key is always
        // present.
        Map<String, Object> values = new HashMap<>();
        if (TextUtils.isEmpty(platform))
        {
            platform = "";
        }
        // fb or google
        values.put("type", platform);
        values.put("response", isSucc);
        values.put("time", timeConsuming);
        bbase.usage().record(TAG_LOGIN_FIREBASE, values);
    }

    /**
     * Final Google step, which logs statuses 300, 301 and 302. Success finishes the activity with
     * RESULT_OK through onServerLoginSuccess, while failure finishes it with no result set.
     */
    private void logInToServer(ThirdPlatform platform, ThirdPlatformLoginParam param, String token)
    {
        bbase.log(TAG_LOGIN_GOOGLE, "logInSteps");
        logLoginStatus(STATUS_LOGIN_START, null);
        UserManager.getInstance().loginWithThirdPlatform(token, platform, param, new ResultCallback<LoginUserInfo>()
        {
            @Override
            public void onSuccess(LoginUserInfo result)
            {
                bbase.log(TAG_LOGIN_GOOGLE, "logInSteps onSuccess");
                logLoginStatus(STATUS_LOGIN_OK, null);
                // The progress dialog closes before onServerLoginSuccess finishes the activity
                // with RESULT_OK, as dismissProgress skips a finishing activity.
                toastLoginSuccess();

                dismissProgress();
                onServerLoginSuccess();
            }

            @Override
            public void onFailure(Exception e)
            {
                bbase.log(TAG_LOGIN_GOOGLE, "logInSteps onFailed, e : " + e);
                logLoginStatus(STATUS_LOGIN_FAILED, e);
                ThrowableExtension.printStackTrace(e);
                toastLoginFailed();
                dismissProgress();
                finishActivity();
            }
        });
    }

    private void onServerLoginSuccess()
    {
        // Posts LOGIN_GOOGLE_SUCCESS before LOGIN_STATE_CHANGED, refreshes data, starts the sync
        // service and clears the first-login flag, all before the activity is closed.
        EventBus.getDefault().post(MessageEvent.LOGIN_GOOGLE_SUCCESS);
        EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED);
        DataManager.getInstance().refresh();
        DataSyncService.start(bbase.app());
        AppLaunchState.clearFirstLoginFlag();
        if (getActivity() != null)
        {
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Closes the host activity after a failed server login; if the fragment is detached, nothing
     * happens.
     */
    private void finishActivity()
    {
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }
}
