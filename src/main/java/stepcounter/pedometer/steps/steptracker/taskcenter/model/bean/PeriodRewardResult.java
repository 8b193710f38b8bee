/*
 * Gson model of the reply to a single period-reward request. It has one data object, where
 * PeriodReward has a list.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodRewardResult implements Serializable {

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * These fields are int, so Gson rejects a JSON number outside the int range with a parse
         * exception instead of storing it.
         */
        @SerializedName("next_time_stamp")
        public int nextTimeStamp;
        @SerializedName("time_stamp")
        public int timeStamp;
        @SerializedName("reward_amount")
        public int rewardAmount;

    }
}
