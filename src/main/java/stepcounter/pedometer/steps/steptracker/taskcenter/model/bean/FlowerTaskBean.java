/*
 * Models a flower task both as JSON, read through Gson's @SerializedName, and as a row in the
 * flower_task table, mapped through the litesuits ORM's @Table and @Column. Only the type, date
 * and reward coins have JSON names. The reward flag, step progress, sort, tag and reward times are
 * columns only, so after JSON parsing they keep their Java defaults (false or 0 or null). Code
 * outside the class reaches the private fields through plain getters and setters.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("flower_task")
public class FlowerTaskBean implements Serializable {
    /**
     * The database assigns id on insert, so a bean built from JSON has id 0 until it is saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * The JSON key bubble_type and the column task_type both feed this field, so a rename has to
     * keep both mappings in step.
     */
    @SerializedName("bubble_type")
    @Column(value = "task_type")
    private String taskType;
    @SerializedName("date")
    @Column(value = "task_date")
    private String taskDate;
    @SerializedName("rewardCoins")
    @Column(value = "reward_coins")
    private int rewardCoins;
    @Column(value = "has_got_rewards")
    private boolean hasGotRewards;
    @Column(value = "done_step")
    private int doneStep;
    @Column(value = "target_step")
    private int targetStep;
    @Column(value = "sort")
    private int sort;
    /**
     * The Java name tagName is stored in a column called tag.
     */
    @Column(value = "tag")
    private String tagName;
    @Column(value = "reward_times")
    private int rewardTimes;

    /**
     * Joins type and date with an underscore: type "walk" and date "d1" give "walk_d1". A null
     * part becomes the text "null" through string concatenation.
     */
    public String generateUniqueId() {
        return taskType + "_" + taskDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public boolean isHasGotRewards() {
        return hasGotRewards;
    }

    public void setHasGotRewards(boolean hasGotRewards) {
        this.hasGotRewards = hasGotRewards;
    }

    public int getDoneStep() {
        return doneStep;
    }

    public void setDoneStep(int doneStep) {
        this.doneStep = doneStep;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }
}
