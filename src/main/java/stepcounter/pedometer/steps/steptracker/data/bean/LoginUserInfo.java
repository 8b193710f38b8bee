/*
 * Gson fills token from the JSON key auth_token and userInfo from user_info. There are no setters,
 * so the values come only from the constructor or from parsing. Java serialization of this object
 * also needs DetailUserInfo to be Serializable.
 */
package stepcounter.pedometer.steps.steptracker.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;

/**
 * The signed-in user: the server's session token and the user's details.
 */
public class LoginUserInfo implements Serializable {
    @SerializedName("auth_token")
    private String token;
    @SerializedName("user_info")
    private DetailUserInfo userInfo;

    public LoginUserInfo(String token, DetailUserInfo userInfo) {
        this.token = token;
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public DetailUserInfo getUserInfo() {
        return userInfo;
    }
}
