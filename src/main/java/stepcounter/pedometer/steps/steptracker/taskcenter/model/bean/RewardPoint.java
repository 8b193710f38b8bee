/*
 * Gson model of a user's point balance: a status code and message, the user id, current and
 * cumulative points, the VIP level, points earned today and a last-update string.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardPoint implements Serializable {

    public int code;
    public String message;

    @SerializedName("user_id")
    public String userId;

    /**
     * 当前可用积分
     */
    @SerializedName("current_point")
    public int currentPoint;

    /**
     * 累计获得积分
     */
    @SerializedName("cumulative_point")
    public int cumulativePoint;
    @SerializedName("vip_level")
    public int vipLevel;

    /**
     * 当日收益
     */
    @SerializedName("today_revenue_point")
    public int todayRevenuePoint;

    /**
     * Kept as a String, so nothing here parses or checks the time format.
     */
    @SerializedName("last_update_time")
    public String lastUpdateTime;

}
