/*
 * Holds one day's step totals as a row of the step table, and also serves as a running sum when
 * several rows are folded together. increase adds another record's steps, calories, distance and
 * active time into this one and grows validDays by that record's real valid-day count. For
 * example, summing seven daily rows where five have steps gives validDays 5. emptyStepData builds
 * a zero-valued placeholder for a date, and stepCompleteProgress turns steps against the target
 * into a ratio.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;
import stepcounter.pedometer.steps.steptracker.utils.DateHelper;

@Table("step")
public class StepData
  implements Serializable
{
  @Column("active_time")
  private long activeTime;
  private float calories;
  private float completion;
  private float distance;
  @PrimaryKey(AssignType.AUTO_INCREMENT)
  private int id;
  @Column("step")
  private int step;
  @Column("target_steps")
  private int targetSteps;
  @Column("today")
  private String today;
  /**
   * Not stored in the table. It is only filled by increase or setValidDays, so a freshly loaded
   * row reads 0 here.
   */
  @Ignore
  private int validDays;
  
  public StepData() {}
  
  public long getActiveTime()
  {
    return this.activeTime;
  }
  
  public long getDateMills()
  {
    // Relies on today holding date text that DateHelper.parseCompactDate can read.
    return DateHelper.parseCompactDate(this.today);
  }
  
  public float getDistance()
  {
    return this.distance;
  }
  
  public int getId()
  {
    return this.id;
  }
  
  // Without an explicit count, a record with steps counts as one valid day
  public int getRealValidDays()
  {
    return this.validDays > 0 ? this.validDays : (this.step > 0 ? 1 : 0);
  }
  
  public int getValidDays()
  {
    return this.validDays;
  }
  
  public void setValidDays(int validDays)
  {
    this.validDays = validDays;
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public String getToday()
  {
    return this.today;
  }
  
  public void setToday(String today)
  {
    this.today = today;
  }
  
  public int getStep()
  {
    return this.step;
  }
  
  public void setStep(int step)
  {
    this.step = step;
  }
  
  public float getCalories()
  {
    return this.calories;
  }
  
  public void setCalories(float calories)
  {
    this.calories = calories;
  }
  
  public void setDistance(float distance)
  {
    this.distance = distance;
  }
  
  public void setActiveTime(long activeTime)
  {
    this.activeTime = activeTime;
  }
  
  public float getCompletion()
  {
    return this.completion;
  }
  
  public void setCompletion(float completion)
  {
    this.completion = completion;
  }
  
  public int getTargetSteps()
  {
    return this.targetSteps;
  }
  
  public void setTargetSteps(int targetSteps)
  {
    this.targetSteps = targetSteps;
  }
  
  @Override
  public String toString()
  {
    return "StepData{id=" + this.id + ", today='" + this.today + "', step='" + this.step + "', calories='" + this.calories
        + "', distance='" + this.distance + "', activeTime='" + this.activeTime + "', completion='" + this.completion
        + "', targetSteps='" + this.targetSteps + "'}";
  }
  
  public StepData increase(StepData data)
  {
    if (data != null) {
      // completion and targetSteps are not summed, so the total keeps this record's own values for
      // them.
      this.step += data.step;
      this.calories += data.calories;
      this.distance += data.distance;
      this.activeTime += data.activeTime;
      // Uses getRealValidDays so that an added daily row with steps but no explicit count still
      // adds one day.
      this.validDays += data.getRealValidDays();
    }
    // Returns this so calls can be chained, as in total.increase(a).increase(b); a null argument
    // leaves the totals unchanged.
    return this;
  }
  
  public static StepData emptyStepData(long timeMillis)
  {
    StepData data = new StepData();
    data.today = StepDataDao.formatDay(timeMillis);
    // The placeholder gets the user's default plan target, so progress for an empty day is
    // measured against it.
    data.targetSteps = UserSettings.getInstance().getDefaultPlanStep();
    return data;
  }
  
  // Without a target, any recorded steps count as fully complete
  public float stepCompleteProgress()
  {
    float f = 1.0F;
    if (this.targetSteps > 0) {
      // Multiplying by 1.0F forces float division, so 4500 steps against a 6000 target gives 0.75.
      // The result is not capped: 9000 steps gives 1.5.
      f = 1.0F * this.step / this.targetSteps;
    } else if (this.step <= 0) {
      // A zero target with no steps yields 0 rather than 1.
      f = 0.0F;
    }
    return f;
  }
}
