/*
 * A mutable holder of five colour ints, each reached through a plain getter and setter with no
 * checks and no derived values. A colour that is never set reads as Java's int default of 0. The
 * start and end values come in two pairs, one pair for each gradient, and accentColor stands alone
 * as a single colour.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data;

/**
 * Colours of one trends page: the column gradient, the bubble gradient and the highlighted x-axis
 * label.
 */
public class TrendsChartColors {
    private int startColor;
    private int endColor;
    private int secondaryStartColor;
    private int secondaryEndColor;
    private int accentColor;

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getSecondaryStartColor() {
        return secondaryStartColor;
    }

    public void setSecondaryStartColor(int secondaryStartColor) {
        this.secondaryStartColor = secondaryStartColor;
    }

    public int getSecondaryEndColor() {
        return secondaryEndColor;
    }

    public void setSecondaryEndColor(int secondaryEndColor) {
        this.secondaryEndColor = secondaryEndColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }
}
