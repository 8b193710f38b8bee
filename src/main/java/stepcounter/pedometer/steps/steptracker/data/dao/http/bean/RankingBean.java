/*
 * Holds one ranked user as Gson reads it. SerializedName maps user_id, achievement_level and
 * user_picture_url, while rank, steps and name use their field names as keys.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a ranking (/rank_list/get, /country_rank/*).
 */
public class RankingBean implements Serializable {
    private int rank;
    private int steps;
    /**
     * A long rather than an int, so ids above 2^31 - 1 are kept intact.
     */
    @SerializedName("user_id")
    private long userId;
    @SerializedName("achievement_level")
    private int achievementLevel;
    private String name;
    @SerializedName("user_picture_url")
    private String userPictureUrl;

    public int getRank() {
        return rank;
    }

    public int getSteps() {
        return steps;
    }

    public long getUserId() {
        return userId;
    }

    public int getAchievementLevel() {
        return achievementLevel;
    }

    public String getName() {
        return name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }
}
