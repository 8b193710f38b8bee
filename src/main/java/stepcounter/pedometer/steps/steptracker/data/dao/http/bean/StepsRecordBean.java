/*
 * Holds one day's step record in the server's form, either read by Gson from snake_case keys or
 * filled locally from a StepData. Every field has a setter, so the bean is mutable. Besides the
 * day's figures it carries the server's rank and its create and update times, which copyFrom
 * leaves unchanged.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData;

/**
 * One day of steps as the server keeps it (/record/get).
 */
public class StepsRecordBean implements Serializable {
    @SerializedName("date_name")
    private String dateName;
    private int steps;
    private int distance;
    private int energy;
    private int duration;
    @SerializedName("target_steps")
    private int targetSteps;
    /**
     * Set only by deserialization or setRank; copyFrom does not touch it.
     */
    private int rank;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Takes a local day's values, cut to whole numbers as they are uploaded.
     */
    public void copyFrom(StepData data) {
        // dateName is copied from getToday() as it is, with no change of format.
        dateName = data.getToday();
        steps = data.getStep();
        // The (int) casts truncate rather than round: a distance of 1234.9 gives 1234, not 1235.
        distance = (int) data.getDistance();
        energy = (int) data.getCalories();
        duration = (int) data.getActiveTime();
        // rank, createTime and updateTime keep their values, so a reused bean still carries the
        // old server values.
        targetSteps = data.getTargetSteps();
    }
}
