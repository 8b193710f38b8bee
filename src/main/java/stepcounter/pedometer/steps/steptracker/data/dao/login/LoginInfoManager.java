/*
 * Caches the signed-in user in memory and mirrors it as Gson JSON under one key in
 * PreferenceHelper. The first read loads and parses the stored JSON, and later reads return the
 * cached object. Both access methods are synchronized, so the cache and the store change together.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.login;

import android.text.TextUtils;

import com.google.gson.Gson;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;

/**
 * Keeps the signed-in user (token and details) in the settings store.
 */
public class LoginInfoManager {
    private static final String KEY_LOGIN_USER_INFO = "login_user_info";
    private static final LoginInfoManager INSTANCE = new LoginInfoManager();

    private LoginUserInfo loginUserInfo;

    public static LoginInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized LoginUserInfo getLoginUserInfo() {
        if (loginUserInfo == null) {
            String json = PreferenceHelper.getInstance().getString(KEY_LOGIN_USER_INFO, null);
            // An absent or empty string means no user; while the result stays null, every call
            // reads the store again.
            loginUserInfo = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginUserInfo.class);
        }
        return loginUserInfo;
    }

    public synchronized void saveLoginUserInfo(LoginUserInfo info) {
        loginUserInfo = info;
        // Writes through at once; null is stored as Gson's JSON for null rather than removed.
        PreferenceHelper.getInstance().putString(KEY_LOGIN_USER_INFO, new Gson().toJson(info));
    }

    public String getToken() {
        LoginUserInfo info = getLoginUserInfo();
        // Null when no user is saved.
        return info == null ? null : info.getToken();
    }
}
