/*
 * Holds one day's step record, keyed by a day string: steps, calories, distance, active time, a
 * stored completion value and that day's step target. The same type also works as an accumulator:
 * increase adds another record's totals into this one and counts active days in validDays, which
 * @Ignore keeps out of the table. emptyStepData builds a zeroed record for a date, and
 * stepCompleteProgress works out progress from step and target rather than from the stored
 * completion field.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;
import stepcounter.pedometer.steps.steptracker.utils.DateHelper;

@Table(value = "step")
public class StepData implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column(value = "today")
    private String today;

    @Column(value = "step")
    private int step;

    private float calories;

    private float distance;

    @Column(value = "active_time")
    private long activeTime;

    private float completion;

    @Column(value = "target_steps")
    private int targetSteps;

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * An aggregated record returns its accumulated day count. A single day whose validDays is 0
     * counts as 1 only if it has any steps, so a day with zero steps adds nothing.
     */
    public int getRealValidDays(){
        if (validDays > 0) {
            return validDays;
        }
        return step > 0 ? 1 : 0;
    }

    @Ignore
    private int validDays;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public float getCompletion() {
        return completion;
    }

    public void setCompletion(float completion) {
        this.completion = completion;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    @Override
    public String toString() {
        // Leaves out validDays and prints every value inside quotes.
        return "StepData{" +
                "id=" + id +
                ", today='" + today + '\'' +
                ", step='" + step + '\'' +
                ", calories='" + calories + '\'' +
                ", distance='" + distance + '\'' +
                ", activeTime='" + activeTime + '\'' +
                ", completion='" + completion + '\'' +
                ", targetSteps='" + targetSteps + '\'' +
                '}';
    }

    public long getDateMills() {
       // Only meaningful when today holds a string that DateHelper.parseCompactDate accepts.
       return DateHelper.parseCompactDate(today);
    }

    /**
     * Adds into this object and returns it for chaining; null is skipped, and targetSteps and
     * completion are left unchanged. For example, a total with validDays 0 plus a 500-step day
     * with validDays 0 gains 500 steps and validDays becomes 1. The receiver's own steps never
     * count as a day unless its validDays was already set.
     */
    public StepData increase(StepData sd){
        if(sd != null){
            step += sd.step;
            calories += sd.calories;
            distance += sd.distance;
            activeTime += sd.activeTime;
            validDays += sd.getRealValidDays();
        }
        return this;
    }

    public static StepData emptyStepData(long date){
        StepData stepData = new StepData();
        // today comes from StepDataDao.formatDay and the target from the user's default plan step;
        // every other counter stays zero.
        stepData.today = StepDataDao.formatDay(date);
        stepData.targetSteps = UserSettings.getInstance().getDefaultPlanStep();
        return stepData;
    }

    public float stepCompleteProgress(){
        float progress = 0f;
        // Returns the ratio of steps to target without capping it: 5000 of 10000 gives 0.5, and
        // 12000 gives 1.2. Without a positive target, any steps count as 1 and no steps give 0,
        // which also avoids dividing by zero.
        if(targetSteps > 0){
            progress = 1F * step / targetSteps;
        }else if(step > 0){
            progress = 1;
        }
        return progress;
    }

}
