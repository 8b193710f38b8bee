/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   the value of one field of a data point. */
package com.google.android.gms.fitness.data;

public final class Value {

    private final int intValue;

    Value(int intValue) {
        this.intValue = intValue;
    }

    public int asInt() {
        return intValue;
    }
}
