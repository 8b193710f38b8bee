package stepcounter.pedometer.steps.steptracker.weekly.summary;

/**
 * The last full week and the week before it, as compared by the weekly report.
 */
public class TwoWeekData {

    private WeekSummary currentWeek;
    private WeekSummary previousWeek;

    public WeekSummary getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(WeekSummary currentWeek) {
        this.currentWeek = currentWeek;
    }

    public WeekSummary getPreviousWeek() {
        return previousWeek;
    }

    public void setPreviousWeek(WeekSummary previousWeek) {
        this.previousWeek = previousWeek;
    }

    /** Change of the current week's steps over the previous week's, e.g. 0.5 for half as many again. */
    public float getChangeRate() {
        // A missing current week gives 0; a missing previous week is passed on as null.
        return currentWeek == null ? 0f : currentWeek.increasePercentWithAnother(previousWeek);
    }
}
