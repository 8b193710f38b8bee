/*
 * Gson fills this from the server's snake_case JSON; the SerializedName annotations hold the keys,
 * so renaming a field does not change the mapping.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server describes it (/user/get, login).
 */
public class DetailUserInfo implements Serializable {
    @SerializedName("user_id")
    private long userId;
    private String name;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("create_time")
    private long createTime;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The only setter; all other fields are set only by deserialization.
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public long getCreateTime() {
        return createTime;
    }
}
