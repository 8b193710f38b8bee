/*
 * Declares the Facebook login operations the app relies on. They cover starting a read-permission
 * login from an activity or fragment, checking and reading the current token, and logging out.
 * They also deliver the user's profile through a ResultCallback and route login results through a
 * CallbackManager.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import stepcounter.pedometer.steps.steptracker.common.callback.ResultCallback;

/**
 * Facebook Login service
 * {@link FbLoginServiceImpl} is use to implement this interface.
 */
public interface FbLoginService {

    void loginWithActivity(Activity activity);

    void loginWithFragment(Fragment fragment);

    void logout();

    boolean isLoggedIn();

    String getToken();

    void fetchUserProfile(ResultCallback<FbUserProfile> resultCallback);

    CallbackManager getCallbackManager();

    void setCallbackManager(CallbackManager callbackManager);

    void registerLoginCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginResultCallback);

    void unregisterCallback(CallbackManager callbackManager);

}
