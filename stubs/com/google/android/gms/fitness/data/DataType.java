/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   a kind of fitness data. */
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative");
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
