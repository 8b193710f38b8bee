/*
 * A mutable bean for one record: a date string, start and end times, a duration and an active
 * flag. Setters store values as given, and duration is kept separately rather than derived from
 * start and end, so callers must keep them consistent.
 */
package stepcounter.pedometer.steps.steptracker.utils;

public class StepRecord {
    private String date;
    private long startTime;
    private long endTime;
    private long duration;
    private boolean active;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
