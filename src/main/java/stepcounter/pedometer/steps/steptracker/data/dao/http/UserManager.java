/*
 * Signs the user in and out through the user HTTP DAO and reads the signed-in state from
 * LoginInfoManager, which keeps the token and user in the settings store. A login result is saved
 * as a LoginUserInfo before the caller hears of success. Logout clears that record, ends the
 * Facebook session and posts LOGIN_STATE_CHANGED on the default EventBus, in that order, and only
 * then calls back. On failure both methods only pass the exception on and leave stored state
 * untouched.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatform;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatformLoginParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserAccountInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbLoginService;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;
import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.impl.FbLoginServiceImpl;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;

/**
 * Signs the user in at the app's server and tells who is signed in.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    /**
     * Created on first use by getFbLoginService; code that reads it through that method never gets
     * null.
     */
    private FbLoginService fbLoginService;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signed in means the token is not empty, so a saved record whose token is null or empty
     * counts as signed out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(LoginInfoManager.getInstance().getToken());
    }

    /**
     * Same answer as isLogin.
     */
    public boolean isLoggedIn() {
        return isLogin();
    }

    public LoginUserInfo getLoginUserInfo() {
        return LoginInfoManager.getInstance().getLoginUserInfo();
    }

    public String getUserId() {
        LoginUserInfo info = getLoginUserInfo();
        // Gives "" rather than null when nobody is signed in or the record has no user, so callers
        // need no null check; a user id of 42 gives "42".
        return info == null || info.getUserInfo() == null ? "" : String.valueOf(info.getUserInfo().getUserId());
    }

    /**
     * A skipped guide is not shown again.
     */
    public void setGuideSkipped(boolean skipped) {
        // The flag is stored inverted: skipped true writes need_show_guide false.
        PreferenceHelper.getInstance().putBoolean("need_show_guide", !skipped);
    }

    /**
     * Synchronized so that two threads making the first call get the same service rather than two.
     */
    public synchronized FbLoginService getFbLoginService() {
        if (fbLoginService == null) {
            fbLoginService = new FbLoginServiceImpl();
        }
        return fbLoginService;
    }

    public void loginWithFacebook(String accessToken, FbUserProfile profile, ResultCallback<LoginUserInfo> callback) {
        ThirdPlatformLoginParam param = new ThirdPlatformLoginParam();
        // Only the profile fields are copied here; the access token travels separately as the
        // account token.
        param.copyFrom(profile);
        loginWithThirdPlatform(accessToken, ThirdPlatform.Facebook, param, callback);
    }

    /**
     * On success the server's token and user are kept, so later calls run as this user.
     */
    public void loginWithThirdPlatform(String accountToken, ThirdPlatform platform, ThirdPlatformLoginParam param,
                                       final ResultCallback<LoginUserInfo> callback) {
        // The callback must not be null, because both branches call it without a check.
        HttpApiFactory.getUserHttpDao().loginWithThirdPlatform(accountToken, platform, param, new HttpResultCallback<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo account) {
                // The record is saved before callback.onSuccess, so the listener already sees the
                // new user through getLoginUserInfo.
                LoginUserInfo info = new LoginUserInfo(account.getAuthToken(), account.getUserInfo());
                LoginInfoManager.getInstance().saveLoginUserInfo(info);
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(HttpFailedException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Signs the user out at the server (/user/logout/v2); then the kept user and token and the
     * Facebook session are dropped and the pages are told.
     */
    public void logout(final ActionCallback callback) {
        HttpApiFactory.getUserHttpDao().logout(new HttpResultCallback<String>() {
            @Override
            public void onSuccess(String authToken) {
                // Saving null clears both the cached record and the stored one, so isLogin() turns
                // false.
                LoginInfoManager.getInstance().saveLoginUserInfo(null);
                getFbLoginService().logout();
                // Posted after the record is cleared, so subscribers that re-read the login state
                // see the user as signed out.
                EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED);
                callback.onSuccess();
            }

            @Override
            public void onFailure(HttpFailedException e) {
                // On failure nothing local is cleared, and the user stays signed in.
                callback.onFailure(e);
            }
        });
    }
}
