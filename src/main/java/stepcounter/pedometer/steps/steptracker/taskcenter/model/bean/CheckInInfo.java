/*
 * Holds a check-in task reply that Gson reads from JSON, where @SerializedName maps snake_case
 * keys onto camelCase fields. The task's name, type, category, recurrence, counts and point values
 * sit at the top level. The nested ExtraBean holds the sub-tasks, each with its own reward,
 * display text and completion flag. Every class in the tree implements Serializable.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckInInfo implements Serializable {

    public int code;
    public String message;
    /**
     * Stays null when the JSON has no extra object, so callers must check it before reading
     * subTasks.
     */
    @SerializedName("extra")
    public CheckInInfo.ExtraBean extra;
    @SerializedName("task_name")
    public String taskName;
    @SerializedName("reward_point_double")
    public int    rewardPointDouble;
    @SerializedName("description")
    public String description;
    @SerializedName("request_time")
    public String requestTime;
    @SerializedName("category")
    public String category;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("reward_point")
    public int    rewardPoint;
    @SerializedName("base_point")
    public int    basePoint;
    @SerializedName("task_type")
    public String taskType;
    @SerializedName("completed_count")
    public int    completedCount;
    @SerializedName("recurrence")
    public String recurrence;
    /**
     * Gson leaves a missing numeric key at the Java default, so 0 here can mean either an absent
     * key or a real zero.
     */
    @SerializedName("upper_limit_count")
    public int    upperLimitCount;


    public static class ExtraBean implements Serializable {
        @SerializedName("sub_tasks")
        public List<SubTask> subTasks;

        /**
         * Like its outer classes this is Serializable, so a CheckInInfo whose subTasks list is
         * non-empty can be Java-serialized.
         */
        public static class SubTask implements Serializable {
            @SerializedName("reward_point")
            public int     rewardPoint;
            @SerializedName("display")
            public String  display;
            @SerializedName("is_completed")
            public boolean isCompleted;

        }
    }
}
