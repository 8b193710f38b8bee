/*
 * Gson model of a task result that bundles two parts: point, the user's updated balance, and task,
 * which gives the task's name, type, recurrence, counts and reward. Either part stays null when
 * its key is missing from the JSON.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskResult implements Serializable {

    @SerializedName("point")
    public PointBean point;
    @SerializedName("task")
    public TaskBean  task;


    /**
     * Uses the same keys as the matching fields of RewardPoint, but has no code, message,
     * vip_level or today_revenue_point.
     */
    public static class PointBean implements Serializable {
        @SerializedName("user_id")
        public  String userId;
        /**
         * 当前可用积分
         */
        @SerializedName("current_point")
        public  int    currentPoint;
        /**
         * 累计获得积分
         */
        @SerializedName("cumulative_point")
        public  int    cumulativePoint;
        /**
         * Kept as a String, as in RewardPoint; nothing here parses it.
         */
        @SerializedName("last_update_time")
        public  String lastUpdateTime;

    }

    /**
     * Carries a subset of the task keys in CheckInInfo and WatchVideoBall, without category,
     * base_point, reward_point_double, request_time or extra.
     */
    public  static class TaskBean implements Serializable {

        @SerializedName("task_name")
        public  String taskName;
        @SerializedName("display_name")
        public  String displayName;
        @SerializedName("description")
        public  String description;
        @SerializedName("task_type")
        public  String taskType;
        /**
         * 重复类型:daily天,weekly周,monthly月
         */
        @SerializedName("recurrence")
        public  String recurrence;
        /**
         * 完成次数
         */
        @SerializedName("completed_count")
        public  int    completedCount;
        /**
         * 上限
         */
        @SerializedName("upper_limit_count")
        public  int    upperLimitCount;
        /**
         * 奖励积分
         */
        @SerializedName("reward_point")
        public  int    rewardPoint;

    }
}
