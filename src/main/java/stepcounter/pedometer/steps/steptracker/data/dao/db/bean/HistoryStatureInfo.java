/*
 * Stores one user's weight, height and target weight for a date as a row of the staturehistory
 * table, through plain getters and setters. BMI is not read from its stored field: getBmi
 * recomputes it from weight and height on every call, so setBmi only changes the public bmi field
 * that is persisted. The target weight is named target_weight both as a column and for Gson
 * through SerializedName.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table(value = "staturehistory")
public class HistoryStatureInfo implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT) public int _id;

    private long user_id;

    private float weight;

    private float height;

    private String date_name;

    public float bmi;

    public String mCurrentDay;

    @SerializedName("target_weight")
    @Column("target_weight")
    private float mTargetWeight;

    public HistoryStatureInfo() {
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getDate_name() {
        return date_name;
    }

    public void setDate_name(String date_name) {
        this.date_name = date_name;
    }

    /**
     * Treats weight as kilograms and height as centimetres, and rounds to one decimal by scaling
     * by 10 before Math.round. For example, 60 kg at 170 cm gives 600 / 1.7 / 1.7 ≈ 207.6, which
     * rounds to 208 and returns 20.8. All the arithmetic is float, so a zero height gives a very
     * large value (or 0 when weight is also zero) instead of throwing.
     */
    public float getBmi() {
        float weightUseKg = getWeight();
        float heightUseCm = getHeight();
        double bmi = Math.round(weightUseKg * 10 / (heightUseCm / 100) / (heightUseCm / 100)) / 10.0;
        return (float) bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.mCurrentDay = currentDay;
    }

    public float getTargetWeightInKg() {
        return mTargetWeight;
    }

    public void setTargetWeightInKg(float mTargetWeight) {
        this.mTargetWeight = mTargetWeight;
    }
}
