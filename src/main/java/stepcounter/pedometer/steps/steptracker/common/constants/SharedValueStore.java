package stepcounter.pedometer.steps.steptracker.common.constants;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.datacollect.IDataCollect;

import java.util.Map;

/**
 * Passes the values collected by the share kit on to the bbase usage recorder.
 */
public class SharedValueStore implements IDataCollect {
    /**
     * Every record method forwards the key and value unchanged, so the share kit's data goes to bbase
     * usage records.
     */
    @Override
    public void record(String key, boolean value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void record(String key, String value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void record(String key, int value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void record(String key, Map values) {
        // The map is passed along as it is, with no copy or type check.
        bbase.usage().record(key, values);
    }
}
