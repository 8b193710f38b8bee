package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /user/stature/history: the records of the dates asked for.
 */
public class TotalHistoryBean implements Serializable {
    /**
     * Null until filled from the answer, so check it before use.
     */
    public List<StatureInfo> records;
}
