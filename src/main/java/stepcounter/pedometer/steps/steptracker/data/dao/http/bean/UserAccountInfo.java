/*
 * Gson reads the token from auth_token and the user from user_info; after a successful login
 * UserManager wraps both in a LoginUserInfo and saves it.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of /user/login/v2: the session token and the user.
 */
public class UserAccountInfo implements Serializable {
    @SerializedName("auth_token")
    private String authToken;
    @SerializedName("user_info")
    private DetailUserInfo userInfo;

    public String getAuthToken() {
        return authToken;
    }

    public DetailUserInfo getUserInfo() {
        return userInfo;
    }
}
