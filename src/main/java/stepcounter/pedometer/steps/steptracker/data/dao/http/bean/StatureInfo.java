package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;

/**
 * One stature record (height in cm, weights in kg), as sent to /user/stature/modify.
 */
public class StatureInfo implements Serializable {
    /**
     * The field names are the JSON keys themselves, so they must not be renamed.
     */
    public String date_name;
    public float height;
    public float weight;
    public float target_weight;
}
