package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;

/**
 * Answer of /clock_in/get and /clock_in/new: the user's clock-in count and the day asked for when
 * the user clocked in on it ("" otherwise).
 */
public class ClockInCountBean implements Serializable {
    public int count;
    /**
     * "" when the user did not clock in on the asked day.
     */
    public String clock_in_today;
}
