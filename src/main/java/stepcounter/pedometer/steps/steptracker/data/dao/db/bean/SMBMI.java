/*
 * Persists a BMI record with height and weight in both metric and imperial columns, flags for the
 * unit the user chose for each, a record time and an optional target weight. Any unit field may be
 * left at zero: its getter then derives the value from the other unit's field through MiscUtils
 * conversions, so storing one unit per quantity is enough. The constructor and setSelectTime both
 * set the formatted day string from the timestamp, which keeps the two in step.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.db.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;

@Table("bmi")
public class SMBMI implements Serializable {

    /**
     * Sentinel for "no target weight". createDefault stores it and getTargetWeightInPound returns
     * it unconverted, so callers must compare against -1, not zero.
     */
    public static final float NOT_VALID_VALUE = -1f;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;

    @Column("height_cm")
    private float mHeightInCm;

    @Column("weight_lb")
    private float mWeightInPound;

    @Column("weight_kg")
    private float mWeightInKg;

    @Column("mCurrentDay")
    private String mCurrentDay;

    @Column("mSelectTime")
    private long mSelectTime;

    @Column("mIsCM")
    private boolean mIsHeightMetric;

    @Column("mIsKG")
    private boolean mIsWeightMetric;

    @Column("height_ft")
    private float mHeightFootPart;

    @Column("height_in")
    private float mHeightInchPart;

    @SerializedName("target_weight")
    @Column("target_weight")
    private float mTargetWeight;

    /**
     * Fills only the metric height and weight. The pound and foot/inch fields stay zero, so their
     * getters convert from the metric values. The day string is derived from recordDate.
     */
    public SMBMI(float heightCm, float weightKg, long recordDate, boolean heightMetric,
            boolean weightMetric, float targetWeightKg) {
        mHeightInCm = heightCm;
        mWeightInKg = weightKg;
        mSelectTime = recordDate;
        mCurrentDay = formatBmiDate(recordDate);
        mIsHeightMetric = heightMetric;
        mIsWeightMetric = weightMetric;
        mTargetWeight = targetWeightKg;
    }

    /**
     * BMI = Weight(kg)/Height(m)^2, rounded to one decimal place
     */
    public float getBmi() {
        // Reads through the getters, so a record that holds only imperial values still works. With
        // the defaults of 60 kg and 170 cm this gives round(207.6) = 208, returned as 20.8.
        float weightInKg = getWeightInKg();
        float heightUseInCm = getHeightInCm();
        double value = Math.round(weightInKg * 10 / (heightUseInCm / 100) / (heightUseInCm / 100))
                / 10.0;
        return (float) value;
    }

    public float getHeightInCm() {
        // Zero means no metric height was stored, so the height is converted from total inches
        // built from the foot and inch parts; for example, 5 ft 7 in becomes 67 in before
        // conversion.
        return mHeightInCm == 0 ? MiscUtils.inchToCm(getHeightTotalIn()) : mHeightInCm;
    }

    public void setHeightInCm(float mHeightInCm) {
        this.mHeightInCm = mHeightInCm;
    }

    public float getHeightFootPart() {
        // When no foot part was saved, this converts the stored centimetre field; the inch getter
        // below does the same for the remainder.
        return mHeightFootPart == 0 ? MiscUtils.cmToFeetRoundUp(mHeightInCm) : mHeightFootPart;
    }

    public float getHeightInchPart() {
        return mHeightInchPart == 0 ? MiscUtils.cmToInchRemainderRoundedUp(mHeightInCm) : mHeightInchPart;
    }

    public float getWeightInKg() {
        // Kilograms and pounds fall back on each other: whichever field is zero is computed from
        // the other one.
        return mWeightInKg == 0 ? MiscUtils.lbToKg(mWeightInPound) : mWeightInKg;
    }

    public void setWeightInKg(float weightInKg) {
        this.mWeightInKg = weightInKg;
    }

    public float getWeightInPound() {
        return mWeightInPound == 0 ? MiscUtils.kgToLb(mWeightInKg) : mWeightInPound;
    }

    public void setWeightInPound(float weightInLb) {
        this.mWeightInPound = weightInLb;
    }

    public boolean isHeightMetric() {
        return mIsHeightMetric;
    }

    public void setHeightIsMetric(boolean heightIsMetric) {
        this.mIsHeightMetric = heightIsMetric;
    }

    public boolean isWeightMetric() {
        return mIsWeightMetric;
    }

    public void setWeightIsMetric(boolean weightIsMetric) {
        this.mIsWeightMetric = weightIsMetric;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public long getSelectTime() {
        return mSelectTime;
    }

    public void setSelectTime(long selectTime) {
        this.mSelectTime = selectTime;
        // Recomputes the day string so it always matches the new timestamp.
        this.mCurrentDay = formatBmiDate(this.mSelectTime);
    }

    public float getHeightTotalIn() {
        // Mirrors getHeightInCm. With no metric height it returns feet × 12 plus inches; otherwise
        // it converts the centimetre value. Both methods test the same field, so they cannot call
        // each other in a loop.
        return mHeightInCm == 0 ? mHeightFootPart * 12 + mHeightInchPart
                : MiscUtils.cmToInch(mHeightInCm);
    }

    private static String formatBmiDate(long date) {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe. The
        // default time zone decides which day a timestamp near midnight falls on.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return sdf.format(new Date(date));
    }

    public static SMBMI createDefault() {
        final boolean isMetric = useMetric();
        // Defaults to 170 cm and 60 kg at the current time with no target. One locale check sets
        // both unit flags, so height and weight start in matching units.
        return new SMBMI(170f, 60f, System.currentTimeMillis(), isMetric, isMetric, NOT_VALID_VALUE);
    }

    private static boolean useMetric() {
        // Only an exact match with Locale.US counts as imperial; any other locale, including plain
        // English or en_GB, selects metric.
        return !MiscUtils.getSystemLocale().equals(Locale.US);
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_id() {
        return _id;
    }

    public float getTargetWeightInKg() {
        return mTargetWeight;
    }

    public void setTargetWeightInKg(float mTargetWeight) {
        this.mTargetWeight = mTargetWeight;
    }

    public float getTargetWeightInPound() {
        // Converts only a real target. The -1 sentinel is returned as is rather than being
        // converted into a negative pound value.
        return mTargetWeight != NOT_VALID_VALUE ? MiscUtils.kgToLb(mTargetWeight) : NOT_VALID_VALUE;
    }
}
