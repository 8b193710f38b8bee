package stepcounter.pedometer.steps.steptracker.common.constants;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.collect.IDataCollect;

import java.util.Map;

/**
 * Passes the values collected by the share kit on to the bbase usage recorder.
 */
public class SharedValueStore implements IDataCollect {
    /**
     * Every put method forwards the key and value unchanged, so the share kit's data goes to bbase
     * usage records.
     */
    @Override
    public void putBoolean(String key, boolean value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void putString(String key, String value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        bbase.usage().record(key, value);
    }

    @Override
    public void putMap(String key, Map values) {
        // The map is passed along as it is, with no copy or type check.
        bbase.usage().record(key, values);
    }
}
