package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;

/**
 * The envelope of every answer of the app's server; error_code 0 means success.
 */
public class BaseHttpResultBean implements Serializable {
    /**
     * Starts at -1, so an answer without error_code is not taken as success.
     */
    private int error_code = -1;
    private String msg;

    public int getErrorCode() {
        return error_code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return error_code == 0;
    }
}
