package stepcounter.pedometer.steps.steptracker.weekly.summary;

/**
 * One day's bar of the weekly report: the percent of the day's target reached, and its label.
 */
public class BarItem {

    /**
     * A whole-number percent, e.g. 80 for 80% of the day's target.
     */
    public final int rate;
    public final String label;

    public BarItem(int rate, String label) {
        this.rate = rate;
        this.label = label;
    }
}
