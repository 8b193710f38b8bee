/*
 * Gson model of a video-watch task. It has the same task keys as CheckInInfo except code and
 * message. Its extra holds completion seconds instead of sub-tasks. Unlike most beans here,
 * neither class implements Serializable.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchVideoBall {

    @SerializedName("task_name")
    public String         taskName;
    @SerializedName("reward_point_double")
    public int            rewardPointDouble;
    @SerializedName("description")
    public String         description;
    @SerializedName("request_time")
    public String         requestTime;
    @SerializedName("category")
    public String         category;
    @SerializedName("display_name")
    public String         displayName;
    @SerializedName("reward_point")
    public int            rewardPoint;
    @SerializedName("extra")
    public ExtraBean      extra;
    @SerializedName("base_point")
    public int            basePoint;
    @SerializedName("task_type")
    public String         taskType;
    @SerializedName("completed_count")
    public int            completedCount;
    @SerializedName("recurrence")
    public String         recurrence;
    @SerializedName("upper_limit_count")
    public int            upperLimitCount;

    /**
     * This is a separate class from CheckInInfo.ExtraBean despite the same name, so the two cannot
     * be assigned to each other.
     */
    public static class ExtraBean {

        @SerializedName("complete_seconds")
        public int       completeSeconds;
        /**
         * Gson reads a JSON number array into boxed Integers, so an element is null wherever the
         * array holds null, and unboxing it throws.
         */
        @SerializedName("complete_seconds_interval")
        public List<Integer> completeSecondsInterval;

    }
}
