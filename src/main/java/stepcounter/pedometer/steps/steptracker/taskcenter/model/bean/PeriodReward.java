/*
 * Gson model of a period-reward list: an error code, a message, and entries that each hold a
 * current and next timestamp, an availability int and a reward amount.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PeriodReward implements Serializable {

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public List<DataBean> data;


    public static class DataBean implements Serializable {
        /**
         * These timestamps are long here but int in PeriodRewardResult.DataBean, so copying
         * between the two needs a narrowing cast.
         */
        @SerializedName("next_time_stamp")
        public long nextTimeStamp;
        /**
         * The annotation value must match the server key exactly; a mismatch leaves this field at
         * 0 without any error.
         */
        @SerializedName("avalible")
        public int avalible;
        @SerializedName("time_stamp")
        public long timeStamp;
        @SerializedName("reward_amount")
        public int  rewardAmount;
    }
}
