/*
 * Holds a count together with an error code and message, as public fields.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;

public class UserCountBean implements Serializable {
    public int error_code;
    public String msg;
    public int count;
}
