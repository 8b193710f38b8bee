/*
 * Serializable holder for a response's numeric error code and message text.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {

    public int error_code;
    public String msg;
}
