/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   one reading, with a value per field. */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class DataPoint {

    private final Map<Field, Value> values = new HashMap<>();

    DataPoint() {
    }

    /** Returns null for a field this point has no value for. */
    public Value getValue(Field field) {
        return values.get(field);
    }
}
