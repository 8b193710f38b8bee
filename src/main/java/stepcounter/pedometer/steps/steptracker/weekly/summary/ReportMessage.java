/*
 * Holds a weekly report message's title and text as two mutable fields with plain getters and
 * setters; both stay null until set.
 */
package stepcounter.pedometer.steps.steptracker.weekly.summary;

/**
 * Title and text of a weekly report message.
 */
public class ReportMessage {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
