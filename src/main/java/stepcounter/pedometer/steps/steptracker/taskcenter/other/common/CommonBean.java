/*
 * Serializable holder for an integer error code and a message.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import java.io.Serializable;

public class CommonBean implements Serializable {
    public int error_code;
    public String msg;
}
