/*
 * Immutable request body: every value is fixed in the constructor and only read afterwards.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

/**
 * One day's record sent to /record/modify (distance in m, energy in kcal, duration in s).
 */
public class NewStepsRecordParam {
    private String dateName;
    private int distance;
    private int duration;
    private int energy;
    private int steps;
    private int targetSteps;

    /**
     * The argument order differs from the field order, with steps second, before distance,
     * duration and energy, so positional calls must follow this signature.
     */
    public NewStepsRecordParam(String dateName, int steps, int distance, int duration, int energy, int targetSteps) {
        this.dateName = dateName;
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
        this.energy = energy;
        this.targetSteps = targetSteps;
    }

    public String getDateName() {
        return dateName;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnergy() {
        return energy;
    }

    public int getSteps() {
        return steps;
    }

    public int getTargetSteps() {
        return targetSteps;
    }
}
