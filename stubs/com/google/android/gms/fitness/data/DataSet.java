/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   the data points read for a data type (none are ever read here). */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final List<DataPoint> dataPoints;

    DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = Collections.unmodifiableList(dataPoints);
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
