/*
 * Holds two ready-made display strings and an empty flag, each set on its own. Nothing ties the
 * flag to the texts; unset texts read as null and the flag as false.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data;

/**
 * The total and daily-average texts shown for one chart page.
 */
public class TrendsStatisticBean {
    private String totalText;
    private String averageText;
    private boolean empty;

    public String getTotalText() {
        return totalText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public String getAverageText() {
        return averageText;
    }

    public void setAverageText(String averageText) {
        this.averageText = averageText;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
